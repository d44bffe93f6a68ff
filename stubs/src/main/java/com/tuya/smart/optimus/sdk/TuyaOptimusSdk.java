// Stand-in for Tuya's Optimus SDK loader (closed SDK, not served): it initializes the optional SDK modules; none are present here.
package com.tuya.smart.optimus.sdk;

import android.content.Context;

public final class TuyaOptimusSdk {
    private static Context context;

    private TuyaOptimusSdk() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static boolean isInit() {
        return context != null;
    }
}
