/*
 * Shows a centred dialog with a title and a list of strings shown through DialogSelectAdapter. The
 * constructor stores the inputs, and onCreate inflates the layout, attaches the adapter and sizes
 * the window to three quarters of the screen width. A checked item is only logged. Button ids map
 * to the listener as 0 for OK and 1 for cancel, after which the dialog closes.
 */
package com.valmevio.smartlife.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.valmevio.smartlife.R;
import com.valmevio.smartlife.adapter.DialogSelectAdapter;

public class SelectDialog extends Dialog implements View.OnClickListener {
    public String TAG = "SelectDialog";
    public DialogSelectAdapter adapter;
    public Context context;
    public ListView listView;
    public OnDialogButtonClickListener onDialogButtonClickListener;
    public String[] strs;
    public String title;
    public TextView titleText;

    public interface OnDialogButtonClickListener {
        void onButtonClick(int i);
    }

    /**
     * The context must be an Activity, because onCreate casts it for the adapter and for the
     * display size.
     */
    public SelectDialog(Context context, String title, String[] strs, OnDialogButtonClickListener listener) {
        super(context, R.style.Dialog_custom);
        this.context = context;
        this.title = title;
        this.strs = strs;
        this.onDialogButtonClickListener = listener;
    }

    /**
     * The listener must be non-null if either button id reaches this handler.
     */
    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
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
        // 17 is Gravity.CENTER.
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_select_layout);
        this.titleText = (TextView) findViewById(R.id.select_dialog_title);
        this.listView = (ListView) findViewById(R.id.dialog_msg_list);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        this.titleText.setText(this.title);
        // The strings are passed to the adapter as given.
        this.adapter = new DialogSelectAdapter((Activity) this.context, this.strs, null);
        this.listView.setAdapter(this.adapter);
        // The callback only logs the position; the chosen item is not passed to the button
        // listener.
        this.adapter.setCallBack(new DialogSelectAdapter.OnCheckedCallBack() {
            @Override // com.valmevio.smartlife.adapter.DialogSelectAdapter.OnCheckedCallBack
            public void onItemChecked(int position) {
                Log.d(SelectDialog.this.TAG, "onClickChecked position = " + position);
            }
        });
        Display screenDisplay = ((Activity) this.context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams properties = getWindow().getAttributes();
        // Same three-quarter width as CenterDialog; for a 720-pixel screen, 720 / 4 = 180, and 180
        // * 3 = 540 pixels.
        properties.width = (screenDisplay.getWidth() / 4) * 3;
        getWindow().setAttributes(properties);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Has no effect before onCreate, since the title view is still null then.
     */
    public void setTitleColor(int color) {
        Log.d(this.TAG, "mTitleText === " + this.titleText);
        if (this.titleText != null) {
            this.titleText.setTextColor(color);
        }
    }
}
