/*
 * A question with two answers: a title, a text and a left and a right button, each of which closes
 * the dialog and then runs its listener (which = BUTTON_NEGATIVE for the left one, BUTTON_POSITIVE
 * for the right). Only one is open at a time: dismissCurrent closes the one showing.
 */
package com.health.topway.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import com.health.topway.R;

public class AskDialog extends Dialog {
    private static AskDialog current;

    private AskDialog(Context context) {
        super(context);
    }

    /** Closes the question showing, if any. */
    public static void dismissCurrent() {
        AskDialog showing = current;
        current = null;
        if (showing != null && showing.isShowing()) {
            showing.dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        current = this;
    }

    public static class Builder {
        private final Context context;
        private final boolean cancelable;
        private String title;
        private String content;
        private String left;
        private String right;
        private OnClickListener leftListener;
        private OnClickListener rightListener;

        /** cancelable: whether back or a tap outside may close it without an answer. */
        public Builder(Context context, boolean cancelable) {
            this.context = context;
            this.cancelable = cancelable;
        }

        public Builder setTexts(String title, String content, String left, String right) {
            this.title = title;
            this.content = content;
            this.left = left;
            this.right = right;
            return this;
        }

        public Builder setLeftListener(OnClickListener listener) {
            leftListener = listener;
            return this;
        }

        public Builder setRightListener(OnClickListener listener) {
            rightListener = listener;
            return this;
        }

        public AskDialog create() {
            final AskDialog dialog = new AskDialog(context);
            dialog.setContentView(R.layout.health_dialog_ask);
            ((TextView) dialog.findViewById(R.id.tv_ask_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.tv_ask_content)).setText(content);
            Button leftButton = dialog.findViewById(R.id.bt_ask_left);
            Button rightButton = dialog.findViewById(R.id.bt_ask_right);
            leftButton.setText(left);
            rightButton.setText(right);
            leftButton.setOnClickListener(v -> answer(dialog, leftListener, DialogInterface.BUTTON_NEGATIVE));
            rightButton.setOnClickListener(v -> answer(dialog, rightListener, DialogInterface.BUTTON_POSITIVE));
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            return dialog;
        }

        private static void answer(AskDialog dialog, OnClickListener listener, int which) {
            dialog.dismiss();
            if (current == dialog) {
                current = null;
            }
            if (listener != null) {
                listener.onClick(dialog, which);
            }
        }
    }
}
