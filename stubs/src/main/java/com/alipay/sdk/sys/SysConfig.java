// Stand-in for an Alipay SDK internal (its configuration holder): the real SDK is a vendor AAR, not served here.
package com.alipay.sdk.sys;

import android.content.Context;

/** Holds the application context the SDK works with. */
public class SysConfig {
    private static final SysConfig INSTANCE = new SysConfig();
    private Context context;

    public static SysConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
