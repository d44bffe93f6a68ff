// Stand-in for Tuya's themed edit text (closed UI kit, not served): an EditText with an input length limit.
package com.tuya.smart.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

public class TYEditText extends EditText {
    public TYEditText(Context context) {
        super(context);
    }

    public TYEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 0 or less: no limit. */
    public void setMaxInputCount(int count) {
        setFilters(count > 0 ? new InputFilter[]{new InputFilter.LengthFilter(count)} : new InputFilter[0]);
    }
}
