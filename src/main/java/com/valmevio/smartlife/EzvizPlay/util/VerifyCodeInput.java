/*
 * Asks for a camera's verify code (the six capital letters on its label) in a dialog; the code
 * typed, trimmed, goes to the listener when confirmed.
 */
package com.valmevio.smartlife.EzvizPlay.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmevio.smartlife.R;

public class VerifyCodeInput {
    public interface VerifyCodeInputListener {
        void onVerifyCodeInput(String verifyCode);
    }

    /**
     * Builds the dialog's views in code, shows the dialog at once and returns it so that the
     * caller can dismiss it.
     */
    public static Dialog showInputDialog(Context context, final VerifyCodeInputListener listener) {
        final Dialog dialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The padding values are pixels, so the spacing changes with screen density.
        layout.setPadding(40, 40, 40, 40);
        TextView title = new TextView(context);
        title.setText("请输入设备验证码");
        final EditText input = new EditText(context);
        // Resource ids on the field and on the button let other code find them with findViewById.
        input.setId(R.id.et_verify_code);
        input.setHint("设备标签上的6位验证码");
        TextView confirm = new TextView(context);
        confirm.setId(R.id.tv_verify_code_confirm);
        confirm.setText("确定");
        confirm.setGravity(Gravity.CENTER);
        confirm.setPadding(0, 24, 0, 24);
        layout.addView(title);
        layout.addView(input);
        layout.addView(confirm);
        dialog.setContentView(layout);
        // The dialog closes before the listener runs, and whatever was typed is passed on after
        // trimming, even when it is empty; closing the dialog with back never calls the listener.
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onVerifyCodeInput(input.getText().toString().trim());
        });
        dialog.show();
        return dialog;
    }
}
