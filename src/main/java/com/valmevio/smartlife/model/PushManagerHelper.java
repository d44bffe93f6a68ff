/*
 * The app's push registration: the registration id the push service gave this phone, which the
 * Tuya device registration reads (null until push has registered). The push module's region
 * writes the rest of this class (init, release, enablePush, subscriptions).
 */
package com.valmevio.smartlife.model;

public class PushManagerHelper {
    private static String registrationId;

    public static String getRegistrationId() {
        return registrationId;
    }
}
