/*
 * A radio button whose compound drawables can be drawn at a set size: setDrawableSize keeps the
 * size, setDrawable applies it to the drawables the button has.
 */
package com.tuya.smart.widget.tyradiobutton;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class TYRadioButton extends RadioButton {
    private int drawableWidth;
    private int drawableHeight;

    public TYRadioButton(Context context) {
        super(context);
    }

    public TYRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableSize(int width, int height) {
        drawableWidth = width;
        drawableHeight = height;
    }

    public void setDrawable() {
        Drawable[] drawables = getCompoundDrawablesRelative();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.setBounds(0, 0, drawableWidth, drawableHeight);
            }
        }
        setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
