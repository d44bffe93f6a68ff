/*
 * Base of the app's older Java screens (camera settings, room choice, device info, storage set-up):
 * the screen names its layout with getLayoutId, which onCreate sets (scaled to the 750 px design by
 * AppV4Activity), then onCreate calls initView and initData, in that order. showToast shows a
 * short toast; showMessage shows a message the same way unless a screen shows it otherwise.
 */
package com.valmevio.smartlife.base;

import android.os.Bundle;
import android.text.TextUtils;

import com.yh.superhelperx.activity.AppV4Activity;
import com.yh.superhelperx.util.UtilToast;

public abstract class BaseActivity extends AppV4Activity {

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initData();
    }

    /** Shows the text as a toast; empty text shows nothing. */
    public void showToast(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            UtilToast.show(text.toString());
        }
    }

    public void showMessage(String message) {
        showToast(message);
    }
}
