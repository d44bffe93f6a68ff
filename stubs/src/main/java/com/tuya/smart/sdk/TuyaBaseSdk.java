// Stand-in for the Tuya SDK's base entry (closed SDK, not served): an account outside mainland China (country code other than 86) is foreign; with nobody logged in, not.
package com.tuya.smart.sdk;

import standin.TuyaCloud;

public final class TuyaBaseSdk {
    private TuyaBaseSdk() {
    }

    public static boolean isForeignAccount() {
        String countryCode = TuyaCloud.sessionCountryCode();
        return countryCode != null && !countryCode.equals("86");
    }
}
