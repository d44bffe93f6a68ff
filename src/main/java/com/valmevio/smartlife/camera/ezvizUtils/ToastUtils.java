/*
 * Shows toast messages in several ways: through the UtilToast helper, on the UI thread of an
 * Activity, or as a single reused custom-layout toast whose text is swapped on each call.
 */
package com.valmevio.smartlife.camera.ezvizUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevio.smartlife.R;
import com.yh.superhelperx.util.UtilToast;

public class ToastUtils {
    public static Toast fallbackToast;
    public static Toast toast;
    public static TextView messageView;

    public static void showToast(Context context, String message, int duration) {
        showUtilToast(context, message, duration);
    }

    /**
     * The context must be an Activity; any other context causes a ClassCastException, which is
     * caught and only logged.
     */
    public static void showToastOnUiThread(Context context, String message) {
        try{
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(context, message, 0);
                }
            });
        }catch (Exception e){
            Log.d("ToastUtils","error = "+e.getMessage());
        }
    }

    /**
     * The context and duration are ignored; only the message is passed to UtilToast.
     */
    public static void showUtilToast(Context context, String message, int duration) {
        UtilToast.show(message);
    }


    /**
     * If the first attempt throws, for example on a thread without a Looper, the toast is shown
     * again on the main thread.
     */
    public static void showToastSafely(Context context, String message) {
        try {
            showCustomToast(context, message, Toast.LENGTH_LONG);

        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showCustomToast(context, message, Toast.LENGTH_LONG);    // run on the main looper to prevent crash
                }
            });
        }
    }

    public static void showCustomToast(Context context, String message, int duration) {
        // The toast and its text view are built once from the first context passed in; later calls
        // reuse them and change only the text.
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), message, duration);
            View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.custom_toast, null);
            view.setBackgroundColor(Color.TRANSPARENT);
            toast.setView(view);
            messageView = (TextView) view.findViewById(R.id.message);
        }
        messageView.setText(message);
        toast.show();
    }
}
