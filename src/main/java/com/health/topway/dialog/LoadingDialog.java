/*
 * The one "please wait" dialog of the health screens: show puts it up over a screen with a message
 * (replacing one still showing), dismiss takes it down; a dismiss with nothing showing, or after its
 * screen has gone, does nothing.
 */
package com.health.topway.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.health.topway.R;

public class LoadingDialog {
    private static LoadingDialog instance;
    private Dialog dialog;

    public static synchronized LoadingDialog getInstance() {
        if (instance == null) {
            instance = new LoadingDialog();
        }
        return instance;
    }

    public void show(Context context, String message, boolean cancelable) {
        dismiss();
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.health_dialog_loading);
        ((TextView) dialog.findViewById(R.id.tv_loading_message)).setText(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void dismiss() {
        Dialog showing = dialog;
        dialog = null;
        if (showing == null || !showing.isShowing()) {
            return;
        }
        Context owner = showing.getContext();
        while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
            owner = ((android.content.ContextWrapper) owner).getBaseContext();
        }
        if (owner instanceof Activity && ((Activity) owner).isDestroyed()) {
            return;
        }
        showing.dismiss();
    }
}
