/*
 * Receives each step of a Wi-Fi configuration or device query as its JSON answer.
 */
package cn.com.broadlink.blletasync.callback;

public interface DeviceConfigCallback {
    void configProgress(String result);
}
