/*
 * Shows a modal wait dialog with an optional line of message text. setMessage may be called before
 * or after the dialog is first shown: it stores the text, and onCreate applies the stored text
 * once the layout exists. show, dismiss and cancel all do nothing when the owning Activity is
 * finishing.
 */
package com.valmevio.smartlife.EzvizPlay.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valmevio.smartlife.R;

public class WaitDialog extends Dialog {

    public Context context = null;

    public TextView messageView = null;

    public String message = null;

    public WaitDialog(Context context,
                      int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Before onCreate runs, messageView is null, so only the field is updated here.
     */
    public void setMessage(String message) {
        this.message = message;

        if (messageView == null) {
            return;
        }

        if (this.message == null || this.message.isEmpty()) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
    }

    @Override
    public void cancel() {

        // The context is cast to Activity, so the dialog must be built with an Activity context.
        // Any exception from the base call is dropped and never reaches the caller.
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }

        try {
            super.cancel();
        } catch (Exception e) {

        }
    }

    @Override
    public void dismiss() {

        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }

        try {
            super.dismiss();
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wait_dialog);
        messageView = findViewById(R.id.wait_tv);

        // A null or empty message hides the text line entirely rather than showing a blank line.
        if (message == null || message.isEmpty()) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
    }

    @Override
    public void show() {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }

        try {
            super.show();
        } catch (Exception e) {

        }
    }
}
