/*
 * Wraps the internal message handler of a Toast, on API level 25 only, so that exceptions thrown
 * while it dispatches a message are logged instead of propagating. A static block finds the
 * private TN object and its handler field by reflection once. hook then swaps in a SafeHandler
 * that forwards to the original handler.
 */
package com.tuya.smart.widget.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastNougat {

    public static Field sField_TN;

    public static Field sField_TN_Handler;

    public final static String TAG = "ToastNougat";

    static {
        // Lookup failures are swallowed and leave the fields null. hook then fails inside its own
        // Throwable catch and only logs.
        try {
            sField_TN = Toast.class.getDeclaredField("mTN");
            sField_TN.setAccessible(true);
            sField_TN_Handler = sField_TN.getType().getDeclaredField("mHandler");
            sField_TN_Handler.setAccessible(true);
        } catch (Throwable t) {
        }
    }

    @SuppressLint("all")
    public static void hook(Toast toast) {
        // Every other API level returns without touching the toast.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1)
            return;
        try {
            Object tn = sField_TN.get(toast);
            Handler preHandler = (Handler) sField_TN_Handler.get(tn);
            if (preHandler != null) {
                sField_TN_Handler.set(tn, new SafeHandler(preHandler));
            } else {
                Log.w(TAG, "preHandler is null");
            }
        } catch (Throwable t) {
            Log.w(TAG, "hook error: " + t);
        }
    }

    /**
     * The no-argument Handler constructor ties this wrapper to the Looper of the thread that calls
     * hook. impl keeps the original handler so its message handling still runs.
     */
    private static class SafeHandler extends Handler {
        public Handler impl;

        public SafeHandler(Handler impl) {
            this.impl = impl;
        }

        @SuppressLint("all")
        @Override
        public void dispatchMessage(Message msg) {
            try {
                // super.dispatchMessage runs a posted Runnable or calls handleMessage below. Any
                // Throwable from either path is logged and dropped.
                super.dispatchMessage(msg);
            } catch (Throwable t) {
                //just ignore
                Log.w(TAG, "dispatchMessage error" + t);
            }

        }

        @SuppressLint("all")
        @Override
        public void handleMessage(Message msg) {
            // Message handling is delegated to the original handler. The debug log runs only after
            // impl returns without throwing.
            impl.handleMessage(msg);
            Log.d(TAG, "handleMessage, transfer");
        }
    }
}
