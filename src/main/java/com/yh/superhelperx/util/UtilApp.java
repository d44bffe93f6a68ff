/*
 * App-wide helpers: start an intent from the current activity (or from the application as a new
 * task when there is none), open the SMS composer or the dialer for a number, and run code on the
 * main thread.
 */
package com.yh.superhelperx.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.yh.superhelperx.app.AppApplication;

public class UtilApp {

    public static void sendSms(String tel, String body) {
        start(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + tel)).putExtra("sms_body", body));
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void call(String tel) {
        start(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
    }

    public static void start(Intent intent) {
        Activity activity = AppApplication.INSTANCE.currentActivity();
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            AppApplication.INSTANCE.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Runs at once when called on the main thread, otherwise posts to it.
     */
    public static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
