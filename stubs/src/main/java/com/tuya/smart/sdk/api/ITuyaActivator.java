// Stand-in for the Tuya Home SDK's ITuyaActivator (closed cloud SDK, not served): one running pairing.
package com.tuya.smart.sdk.api;

public interface ITuyaActivator {
    void start();

    void stop();

    void onDestroy();
}
