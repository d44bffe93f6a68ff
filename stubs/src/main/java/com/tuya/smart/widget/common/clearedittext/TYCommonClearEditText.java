// Stand-in for Tuya's clearable edit text (closed UI kit, not served): an EditText with a hint, an input limit and its text.
package com.tuya.smart.widget.common.clearedittext;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class TYCommonClearEditText extends EditText {
    public TYCommonClearEditText(Context context) {
        super(context);
    }

    public TYCommonClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEditHint(String hint) {
        setHint(hint);
    }

    /** 0 or less: no limit. */
    public void setMaxInputCount(int count) {
        setFilters(count > 0 ? new InputFilter[]{new InputFilter.LengthFilter(count)} : new InputFilter[0]);
    }

    public void addEditTextChangedListener(TextWatcher watcher) {
        addTextChangedListener(watcher);
    }

    public String getEditTextContent() {
        return getText().toString();
    }
}
