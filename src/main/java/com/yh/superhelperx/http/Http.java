/*
 * The shared HTTP side of the library: the OkHttp client every Asy request goes through, the
 * loading indicator (a WaitBackdropView in a dialog over the current activity) and a logger.
 * dismissLoading, cancelLoading and handleFailure take the indicator down; release also forgets
 * its dialog so the next one is built on the then-current activity; cancelAll cancels the requests
 * in flight (they end in onFail) and takes the indicator down. The indicator methods may be called
 * from any thread.
 */
package com.yh.superhelperx.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.yh.superhelperx.app.AppApplication;
import com.yh.superhelperx.util.UtilApp;
import com.yh.superhelperx.util.UtilLog;
import com.yh.superhelperx.view.progress.WaitBackdropView;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class Http {
    private static final Http INSTANCE = new Http();

    public OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();
    public Dialog loadingDialog;

    public static Http getInstance() {
        return INSTANCE;
    }

    public static Http getLogger() {
        return INSTANCE;
    }

    public void showLoading() {
        showLoading(null);
    }

    /**
     * Shows the indicator over the given activity, or over the current one when the context is
     * not an activity.
     */
    void showLoading(final Context context) {
        UtilApp.runOnMain(new Runnable() {
            @Override
            public void run() {
                Activity activity = context instanceof Activity ? (Activity) context
                        : AppApplication.INSTANCE == null ? null : AppApplication.INSTANCE.currentActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (loadingDialog == null || loadingDialog.getOwnerActivity() != activity) {
                    dismiss();
                    loadingDialog = new Dialog(activity);
                    loadingDialog.setOwnerActivity(activity);
                    loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    loadingDialog.setContentView(new WaitBackdropView(activity));
                    loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    loadingDialog.setCanceledOnTouchOutside(false);
                }
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        });
    }

    public void dismissLoading() {
        UtilApp.runOnMain(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    public void cancelLoading() {
        dismissLoading();
    }

    public void handleFailure() {
        dismissLoading();
    }

    public void release() {
        UtilApp.runOnMain(new Runnable() {
            @Override
            public void run() {
                dismiss();
                loadingDialog = null;
            }
        });
    }

    public void cancelAll() {
        client.dispatcher().cancelAll();
        dismissLoading();
    }

    /**
     * Logs String.format(format, args); arguments the format does not use are ignored.
     */
    public void log(String format, Object... args) {
        UtilLog.log("Http", String.format(format, args));
    }

    private void dismiss() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            // The dialog's activity may already be gone.
        }
    }
}
