/*
 * Combines a LoadingView spinner and a TextView inside one inflated LinearLayout, configured from
 * XML attributes. The constructor reads the styled attributes, inflates the layout, then applies
 * the values through setTextStyle and setText. setTextStyle can later hide the text, or switch it
 * between beside and below the spinner, moving textMargin to the matching side.
 */
package com.valmevio.smartlife.EzvizPlay.widget.loading;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.valmevio.smartlife.R;

/**
 * 带文字的加载组件
 */
public class LoadingTextView extends FrameLayout {
    public static final int ORIENTATION_HORIZONTAL = 0;
    public static final int ORIENTATION_VERTICAL = 1;
    /**
     * Passing this to setTextStyle hides the text. The other two values equal LinearLayout's
     * horizontal and vertical orientation constants and are passed to setOrientation directly.
     */
    public static final int TEXT_HIDDEN = -1;

    public LinearLayout container;
    public LoadingView loadingView;
    public TextView textView;
    public int textMargin;

    public LoadingTextView(Context context) {
        this(context, null);
    }

    public LoadingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Values are read by styleable index, with R.style.LoadingTextView as the default style.
        // The text size default of 15 is in pixels, because it is applied below with
        // COMPLEX_UNIT_PX.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingTextView, defStyleAttr, R.style.LoadingTextView);
        int textStyle = typedArray.getInt(5, ORIENTATION_VERTICAL);
        int textGravity = typedArray.getInt(1, Gravity.CENTER);
        ColorStateList textColorStateList = typedArray.getColorStateList(2);
        int textSize = typedArray.getDimensionPixelOffset(4, 15);
        textMargin = typedArray.getDimensionPixelOffset(3, 0);
        CharSequence text = typedArray.getText(0);
        typedArray.recycle();

        // The layout root must be a LinearLayout containing loading_view and loading_text, since
        // it is cast and searched below.
        View view = LayoutInflater.from(context).inflate(R.layout.loading_text_view, this, false);
        addView(view);

        container = (LinearLayout) view;
        loadingView = view.findViewById(R.id.loading_view);
        textView = view.findViewById(R.id.loading_text);

        setTextStyle(textStyle);
        container.setGravity(textGravity);
        textView.setTextColor(textColorStateList);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        setText(text);
    }

    public void setText(@StringRes int textId) {
        textView.setText(textId);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setTextStyle(int textStyle) {
        if (textStyle == TEXT_HIDDEN) {
            textView.setVisibility(View.GONE);
        } else {
            // Margins are rewritten only when the orientation actually changes. If the inflated
            // layout already has the requested orientation, its own margins stay in place.
            if (textStyle != container.getOrientation()) {
                container.setOrientation(textStyle);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
                if (textStyle == ORIENTATION_VERTICAL) {
                    params.leftMargin = 0;
                    params.topMargin = textMargin;
                } else {
                    params.leftMargin = textMargin;
                    params.topMargin = 0;
                }
            }

            textView.setVisibility(VISIBLE);
        }
    }
}
