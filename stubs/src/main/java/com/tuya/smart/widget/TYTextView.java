// Stand-in for Tuya's themed text view (closed UI kit, not served): a TextView whose fill colour and corner radius make its background.
package com.tuya.smart.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class TYTextView extends TextView {
    private final GradientDrawable fill = new GradientDrawable();

    public TYTextView(Context context) {
        super(context);
    }

    public TYTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFillColor(int color) {
        fill.setColor(color);
        setBackground(fill);
    }

    public void setCornerRadiusInPx(float radius) {
        fill.setCornerRadius(radius);
        setBackground(fill);
    }
}
