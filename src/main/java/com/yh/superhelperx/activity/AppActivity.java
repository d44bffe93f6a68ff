/*
 * A base for screens built on android.app.Activity (native fragments): it registers with
 * AppApplication while alive, and setContentLayout sets and scales the layout and then runs the
 * subclass's initViews with the saved state; an exception from initViews is logged.
 */
package com.yh.superhelperx.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.yh.superhelperx.app.AppApplication;
import com.yh.superhelperx.scale.ScaleScreenHelperFactory;
import com.yh.superhelperx.util.UtilLog;

public abstract class AppActivity extends Activity {
    public Bundle savedInstanceState;

    public abstract void initViews(Bundle savedInstanceState) throws Exception;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        if (AppApplication.INSTANCE != null) {
            AppApplication.INSTANCE.addActivity(this);
        }
    }

    public void setContentLayout(int layoutId) {
        setContentView(layoutId);
        ScaleScreenHelperFactory.getInstance().scale((ViewGroup) getWindow().getDecorView());
        try {
            initViews(savedInstanceState);
        } catch (Exception e) {
            UtilLog.error(getClass().getSimpleName(), "initViews failed", e);
        }
    }

    @Override
    public void onDestroy() {
        if (AppApplication.INSTANCE != null) {
            AppApplication.INSTANCE.finishActivity(this);
        }
        super.onDestroy();
    }
}
