/*
 * Settings row with a title, an optional tip and a Switch, inflated into itself and filled from
 * XML attributes. User taps on the switch go to one registered OnSwitchChange callback. setSwitch,
 * setTip and setTitle let code update the row.
 */
package com.valmevio.smartlife.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.valmevio.smartlife.R;

/**
 * @Classname SettingSwitchView
 * @Description 带开关的自定义设置
 */
public class SettingSwitchView extends RelativeLayout {

    public TextView titleView;
    public TextView tipView;
    public Switch switchView;
    public OnSwitchChange switchChangeListener;
    public String titleText;
    public String tipText;
    public String TAG = "SettingSwitchView";

    public SettingSwitchView(Context context) {
        this(context, null);
    }

    public SettingSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.setting_switch_layout, this);

        titleView = (TextView) findViewById(R.id.setting_title);
        tipView = (TextView) findViewById(R.id.setting_tip);
        switchView = (Switch) findViewById(R.id.switch_view);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingTipLayout);
        // In the SettingTipLayout styleable, index 1 holds the title and index 0 the tip.
        titleText = a.getString(1);
        tipText = a.getString(0);
        a.recycle();

        titleView.setText(titleText);
        // An empty tip hides its view with GONE so the row collapses to the title. setTip later
        // shows the view again when given a non-empty tip.
        if (TextUtils.isEmpty(tipText)) {
            tipView.setVisibility(GONE);
        } else {
            tipView.setText(tipText);
        }

        // A click listener is used rather than a checked-change listener, so only user taps reach
        // the callback and setChecked from setSwitch does not. By the time onClick runs the switch
        // has already toggled, so isChecked is the new state.
        switchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = switchView.isChecked();
                Log.d(TAG, "mSwitch isChecked = " + isChecked);
                // With no callback registered, a tap still toggles the switch but nothing is
                // notified.
                if (switchChangeListener != null) {
                    switchChangeListener.onSwitchChanged(isChecked);
                }
            }
        });
    }


    public void setOnSwitchChange(OnSwitchChange switchChange) {
        switchChangeListener = switchChange;
    }

    public void setSwitch(boolean flag) {
        if (switchView != null) {
            switchView.setChecked(flag);
        }
    }

    public void setTip(String tip) {
        if (tipView != null && !TextUtils.isEmpty(tip)) {
            tipView.setText(tip);
            tipView.setVisibility(VISIBLE);
        }
    }

    public void setTitle(String title){
        if(titleView != null && !TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
    }

    public interface OnSwitchChange {
        void onSwitchChanged(boolean isChecked);
    }
}
