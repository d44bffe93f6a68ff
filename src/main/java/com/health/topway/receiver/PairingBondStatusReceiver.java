/*
 * Forwards Bluetooth pairing-request and bond-state broadcasts to every PairingCallback registered
 * in listeners. No device or state data from the intent is passed on, so a listener has to query
 * the current state itself.
 */
package com.health.topway.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PairingBondStatusReceiver extends BroadcastReceiver
{

	/**
	 * Each listener is stored under an Integer key, and putting a second listener under the same
	 * key replaces the first. The callbacks run in HashMap order, which is unspecified. Changing
	 * the map from inside a callback would break the loop below.
	 */
	public Map<Integer, PairingCallback> listeners = new HashMap<Integer, PairingCallback>();

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.i("PairingBondReceiver", "onReceive=" + intent.getAction());

		// Any action other than these two is only logged and reaches no listener.
		if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(intent.getAction()))
		{
			Log.i("PairingBondReceiver", "onReceive=" + BluetoothDevice.ACTION_PAIRING_REQUEST);
			for (PairingCallback listener : listeners.values())
			{
				listener.onPairingRequest();
			}
		}
		else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction()))
		{
			Log.i("PairingBondReceiver", "onReceive=BluetoothDevice.ACTION_BOND_STATE_CHANGED");
			for (PairingCallback listener : listeners.values())
			{
				listener.onBondStateChanged();
			}
		}
	}

}
