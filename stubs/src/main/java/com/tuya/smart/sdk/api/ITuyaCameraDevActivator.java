// Stand-in for the Tuya Home SDK's ITuyaCameraDevActivator (closed cloud SDK, not served): a camera pairing through a QR code it is shown.
package com.tuya.smart.sdk.api;

public interface ITuyaCameraDevActivator {
    void createQRCode();

    void start();

    void stop();

    void onDestroy();
}
