/*
 * Argument-free notifications raised by PairingBondStatusReceiver for pairing requests and
 * bond-state changes.
 */
package com.health.topway.receiver;

public interface PairingCallback
{

	public void onBondStateChanged();

	public void onPairingRequest();

}
