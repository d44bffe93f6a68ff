/*
 * Base of the health screens. onCreate runs the subclass's steps in order: initLayout sets the
 * content view, ButterKnife binds the views through the committed *_ViewBinding class, then
 * initView and initData. A screen that answers isEventBusEnabled with true receives EventBus
 * events from before its layout is set until it is destroyed, when the views are unbound too.
 */
package com.health.topway.base;

import android.app.Activity;
import android.os.Bundle;

import com.health.topway.dialog.ToastHelper;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseActivity extends Activity {
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isEventBusEnabled()) {
            EventBus.getDefault().register(this);
        }
        initLayout();
        unbinder = ButterKnife.bind(this);
        initView();
        initData();
    }

    /** Sets the content view. */
    public abstract void initLayout();

    /** Prepares the bound views. */
    public abstract void initView();

    /** Reads the Intent and loads the screen's data. */
    public abstract void initData();

    /** Whether this screen receives EventBus events (KeyValueItem from the devices). */
    public boolean isEventBusEnabled() {
        return false;
    }

    public void showToast(String message) {
        ToastHelper.show(this, message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
