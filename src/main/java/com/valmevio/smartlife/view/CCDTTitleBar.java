/*
 * Custom title bar that inflates its layout into itself and holds four TextViews: left, center,
 * right and a right-hand image slot. Callers set up each slot after construction with a background
 * or color resource and a callback interface, and each view's click handler only forwards to that
 * callback. Only the center text can come from XML attributes.
 */
package com.valmevio.smartlife.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmevio.smartlife.R;

/**
 * @Description 自定义标题栏
 */
public class CCDTTitleBar extends RelativeLayout {

    public TextView titleCenter;
    public TextView titleLeft;
    public TextView titleRight;
    public TextView titleRightImg;

    public CCDTTitleBar(Context context) {
        this(context, null);
    }

    public CCDTTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so inflation and view lookup happen once however the bar
     * is created.
     */
    public CCDTTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.ccdt_titlebar_layout, this);

        titleLeft = (TextView) findViewById(R.id.titlebar_left);
        titleCenter = (TextView) findViewById(R.id.titlebar_center);
        titleRight = (TextView) findViewById(R.id.titlebar_right);
        titleRightImg = (TextView) findViewById(R.id.titlebar_right_img);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CCDTTitleBarLayout);
        // Index 0 of the CCDTTitleBarLayout styleable is the center text; an empty or absent value
        // leaves the layout's own text in place.
        String mCenterText = a.getString(0);
        if (!TextUtils.isEmpty(mCenterText)) {
            titleCenter.setText(mCenterText);
        }
        a.recycle();
    }

    /**
     * A stringResId of -1 keeps the current background; any other value is applied as a background
     * resource. The listener is called without a null check, so it must be non-null or a click
     * will throw.
     */
    public void setLeftClickListener(int stringResId, final OnLeftClickListener listener) {
        if (titleLeft != null) {
            if (stringResId != -1) {
                titleLeft.setBackgroundResource(stringResId);
            }
            titleLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLeftClick();
                }

            });
        }
    }

    public void setCenterTitle(int color, String title){
        if(titleCenter != null){
            titleCenter.setText(title);
            // color is a color resource id resolved through getResources; -1 keeps the current
            // text color.
            if(color != -1){
                titleCenter.setTextColor(getResources().getColor(color));
            }
        }
    }

    public void setRightClickListener(int stringResId, final OnRightClickListener listener) {
        if (titleRight != null) {
            if (stringResId != -1) {
                titleRight.setBackgroundResource(stringResId);
            }
            titleRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRightClick();
                }

            });
        }
    }

    /**
     * 右边显示文字
     */
    public void setRightText(String text, int textcolor, final OnRightClickListener listener){
        if(titleRight != null){
            if(!TextUtils.isEmpty(text)){
                titleRight.setText(text);
            }
            // There is no -1 check here, so textcolor must always be a valid color resource id.
            // Empty text keeps the existing label but still rebinds the click listener.
            titleRight.setTextColor(getResources().getColor(textcolor));
            titleRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRightClick();
                }

            });
        }
    }

    public void setRightImgShow(boolean isShow){
        if(titleRightImg != null){
            // INVISIBLE keeps the slot's space in the layout, so hiding the image does not shift
            // the other views.
            titleRightImg.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setRightImgClickListener(int stringResId, final OnRightImgClickListener listener) {
        if (titleRightImg != null) {
            if (stringResId != -1) {
                titleRightImg.setBackgroundResource(stringResId);
            }
            titleRightImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRightImgClick();
                }

            });
        }
    }

    public void performRightImgClick(){
        if(titleRightImg != null){
            // performClick runs the listener installed by setRightImgClickListener, so code can
            // trigger the same action as a tap.
            titleRightImg.performClick();
        }
    }

    public interface OnLeftClickListener {
        public void onLeftClick();
    }

    public interface OnRightClickListener {
        public void onRightClick();
    }

    public interface OnRightImgClickListener {
        public void onRightImgClick();
    }
}
