/*
 * The verify codes the user gave, per device serial, for this run: a camera's video is encrypted
 * with its verify code, so the code is also the secret key of its downloads.
 */
package com.valmevio.smartlife.EzvizPlay.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataManager {
    private static final DataManager INSTANCE = new DataManager();
    private final Map<String, String> verifyCodes = new ConcurrentHashMap<>();

    public static DataManager getInstance() {
        return INSTANCE;
    }

    /** A null code forgets the serial's code. */
    public void setVerifyCode(String deviceSerial, String verifyCode) {
        if (verifyCode == null) {
            verifyCodes.remove(deviceSerial);
        } else {
            verifyCodes.put(deviceSerial, verifyCode);
        }
    }

    public String getVerifyCode(String deviceSerial) {
        return verifyCodes.get(deviceSerial);
    }

    public String getSecretKey(String deviceSerial) {
        return getVerifyCode(deviceSerial);
    }
}
