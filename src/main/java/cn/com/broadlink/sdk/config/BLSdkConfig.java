/*
 * The SDK's settings for the cloud (network) mode, one per process: which servers it uses and how
 * often the status monitor runs.
 */
package cn.com.broadlink.sdk.config;

public class BLSdkConfig {
    private static BLSdkConfig instance;

    public int monitorIntervalMs = 10000;

    public static synchronized BLSdkConfig getInstance() {
        if (instance == null) {
            instance = new BLSdkConfig();
        }
        return instance;
    }
}
