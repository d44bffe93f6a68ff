// Stand-in for an Alipay SDK internal (statistics upload): the real SDK is a vendor AAR, not served here, and its report goes to Alipay's servers.
package com.alipay.sdk.app.statistic;

import android.content.Context;
import android.util.Log;

/** Sends the SDK's usage statistics; here there is no server to send them to. */
public class AccountHelper {
    public static void report(Context context) {
        Log.d("AccountHelper", "statistics report for " + context.getPackageName() + " (no Alipay server here)");
    }
}
