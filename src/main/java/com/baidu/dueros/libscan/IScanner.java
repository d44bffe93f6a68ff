/*
 * A scan for speakers (BLE advertisements, LAN discovery replies, Wi-Fi access points) that runs for
 * a given time. States: 0 started, 1 failed, 2 stopped, 3 completed.
 */
package com.baidu.dueros.libscan;

public interface IScanner {

    void start(int timeoutInSeconds, Listener listener);

    void stop();

    interface Listener<K, V> {
        /** Everything found so far, each with its key. */
        void onScanResults(java.util.HashMap<K, V> scanResults);

        void onStateChange(int state);
    }
}
