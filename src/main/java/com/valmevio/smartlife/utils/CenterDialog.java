/*
 * Shows a custom dialog with a title, two buttons, and either a message or a text input. The
 * constructor only stores values; onCreate inflates the layout, fills it in and sizes the window
 * to three quarters of the screen width. A click is reported to the listener as 0 for OK or 1 for
 * cancel, and the dialog then closes. The setters only act once the views exist, so calls made
 * before the dialog is shown are ignored silently.
 */
package com.valmevio.smartlife.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valmevio.smartlife.R;

public class CenterDialog extends Dialog implements View.OnClickListener {
    public String TAG = "CenterDialog";
    public Button cancelButton;
    public Context context;
    /**
     * 0 shows the message text and 1 shows the input field; the value is read only in onCreate.
     */
    public int dialogType = 0;
    public Button okButton;
    public OnDialogButtonClickListener onDialogButtonClickListener;
    public TextView titleText;
    public String title;
    public String message;
    public String spareText1;
    public String spareText2;
    /**
     * Uses Android gravity values: 17 is centre and 80 is bottom (see DialogGravity). It is
     * applied in onCreate, so set it before the dialog is shown.
     */
    public int gravity = 17;
    public TextView messageText;
    public EditText messageEdtText;

    /**
     * Does nothing until onCreate has bound the buttons.
     */
    public void setButtonTexts(String okText, String cancelText) {
        Button button = this.okButton;
        if (button != null) {
            button.setText(okText);
        }
        Button button2 = this.cancelButton;
        if (button2 != null) {
            button2.setText(cancelText);
        }
    }

    /**
     * Receives 0 for OK and 1 for cancel.
     */
    public interface OnDialogButtonClickListener {
        void onButtonClick(int i);
    }

    public static class DialogType {
        public static int TYPE_MESSAGE = 0;
        public static int TYPE_INPUT = 1;
    }

    public static class DialogGravity {
        public static int GRAVITY_BOTTOM = 80;
        public static int GRAVITY_CENTER = 17;
    }

    /**
     * The context must be an Activity, because onCreate casts it to read the display size.
     */
    public CenterDialog(Context context, String title, String message, int dialogType, OnDialogButtonClickListener listener) {
        super(context, R.style.Dialog_custom);
        this.context = context;
        this.title = title;
        this.message = message;
        this.dialogType = dialogType;
        this.onDialogButtonClickListener = listener;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // The listener must be non-null here, because both buttons call it before dismissing.
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            this.onDialogButtonClickListener.onButtonClick(1);
            dismiss();
        } else if (id == R.id.btn_ok) {
            this.onDialogButtonClickListener.onButtonClick(0);
            dismiss();
        }
    }

    @Override // android.app.Dialog
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(this.gravity);
        setContentView(R.layout.dialog_custom_layout);
        this.titleText = (TextView) findViewById(R.id.dialog_title);
        this.messageText = (TextView) findViewById(R.id.dialog_msg);
        this.messageEdtText = (EditText) findViewById(R.id.dialog_edt_msg);
        this.okButton = (Button) findViewById(R.id.btn_ok);
        this.cancelButton = (Button) findViewById(R.id.btn_cancel);
        this.okButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.titleText.setText(this.title);
        this.messageText.setText(this.message);
        // Type 0 shows the message text, type 1 shows the input field
        this.messageText.setVisibility(this.dialogType == 0 ? 0 : 8);
        // Only one of the two views is visible at a time; any other type value hides both.
        this.messageEdtText.setVisibility(this.dialogType == 1 ? 0 : 8);
        // In input mode, the message text also serves as the placeholder hint.
        this.messageEdtText.setHint(this.message);
        Display screenDisplay = ((Activity) this.context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams properties = getWindow().getAttributes();
        // Divides before multiplying, so the width is rounded down to a multiple of 3; for a
        // 1080-pixel screen, 1080 / 4 = 270, and 270 * 3 = 810 pixels.
        properties.width = (screenDisplay.getWidth() / 4) * 3;
        getWindow().setAttributes(properties);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Hiding uses INVISIBLE (4) rather than GONE, so the title still takes up its space in the
     * layout.
     */
    public void setTitleVisible(boolean visible) {
        Log.d(TAG, "mTitleText === " + this.titleText);
        TextView textView = this.titleText;
        if (textView != null) {
            if (visible) {
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The colour arguments are resource ids resolved through the context; -1 keeps the button's
     * current colour.
     */
    public void setButtonTextsAndColors(String okText, String cancelText, int okTextColor, int cancelTextColor) {
        Button button = this.okButton;
        if (button != null) {
            button.setText(okText);
            if (okTextColor != -1) {
                this.okButton.setTextColor(this.context.getResources().getColor(okTextColor));
            }
        }
        Button button2 = this.cancelButton;
        if (button2 != null) {
            button2.setText(cancelText);
            if (cancelTextColor != -1) {
                this.cancelButton.setTextColor(this.context.getResources().getColor(cancelTextColor));
            }
        }
    }

    public void setTitleColor(int color) {
        Log.d(TAG, "mTitleText === " + this.titleText);
        TextView textView = this.titleText;
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public void setMessageTextSize(float messageTextSize) {
        TextView textView = this.messageText;
        if (textView != null) {
            textView.setTextSize(messageTextSize);
        }
    }

    /**
     * Returns an empty string when called before onCreate.
     */
    public String getInputText() {
        EditText editText = this.messageEdtText;
        if (editText != null) {
            return editText.getText().toString();
        }
        return "";
    }
}
