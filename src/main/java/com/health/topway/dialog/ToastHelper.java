/*
 * Shows a short toast.
 */
package com.health.topway.dialog;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
    /**
     * Shows message for Toast.LENGTH_SHORT; each call makes a new toast, so repeated calls queue
     * one after another.
     */
    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
