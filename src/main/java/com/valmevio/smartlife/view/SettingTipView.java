/*
 * Settings row showing a title, an optional tip and a value text, inflated into itself. It is
 * filled from the SettingTipLayout styleable that SettingSwitchView also reads, with index 2
 * supplying the value.
 */
package com.valmevio.smartlife.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmevio.smartlife.R;

/**
 * @Classname SettingTipView
 * @Description 带提示内容的自定义设置
 */
public class SettingTipView extends RelativeLayout {

    public TextView titleView;
    public TextView tipView;
    public TextView valueView;
    public String titleText;
    public String tipText;
    public String valueText;

    public SettingTipView(Context context) {
        this(context, null);
    }

    public SettingTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.setting_tip_layout, this);
        titleView = (TextView) findViewById(R.id.setting_title);
        tipView = (TextView) findViewById(R.id.setting_tip);
        valueView = (TextView) findViewById(R.id.setting_value);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingTipLayout);
        titleText = a.getString(1);
        tipText = a.getString(0);
        valueText = a.getString(2);
        a.recycle();

        // A missing title or value attribute gives null text. Only the tip view is hidden when
        // empty, using GONE so it takes no space.
        titleView.setText(titleText);
        if (TextUtils.isEmpty(tipText)) {
            tipView.setVisibility(GONE);
        } else {
            tipView.setText(tipText);
        }
        valueView.setText(valueText);
    }

    /**
     * Each setter ignores null or empty input, so none of them can clear a label; setTip shows a
     * tip hidden at construction.
     */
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

    public void setValue(String value){
        if(valueView != null && !TextUtils.isEmpty(value)){
            valueView.setText(value);
        }
    }
}
