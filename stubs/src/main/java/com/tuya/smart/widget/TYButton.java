// Stand-in for Tuya's themed button (closed UI kit, not served): a plain Button.
package com.tuya.smart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class TYButton extends Button {
    public TYButton(Context context) {
        super(context);
    }

    public TYButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
