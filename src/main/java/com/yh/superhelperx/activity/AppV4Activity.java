/*
 * A base activity that routes its lifecycle callbacks to an optional AppCycle and registers itself
 * with AppApplication in onCreate and releases itself in onDestroy. It also keeps a map of
 * broadcast receivers that are registered by addReceiver and unregistered on destroy.
 * setContentView, and its async variant, bind views with BoundViewHelper and scale them with
 * ScaleScreenHelper. A touch outside the focused EditText hides the soft keyboard. Most calls are
 * wrapped in try/catch, so a null maac, a missing callback or a failing application call is
 * skipped without error.
 */
package com.yh.superhelperx.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.yh.superhelperx.app.AppApplication;
import com.yh.superhelperx.app.AppAsyLayoutCallBack;
import com.yh.superhelperx.app.AppCallBack;
import com.yh.superhelperx.app.AppCycle;
import com.yh.superhelperx.app.AppInterface;
import com.yh.superhelperx.bound.BoundViewHelper;
import com.yh.superhelperx.http.Http;
import com.yh.superhelperx.permission.PermissionsManager;
import com.yh.superhelperx.permission.PermissionsResultAction;
import com.yh.superhelperx.receiver.AppReceiver;
import com.yh.superhelperx.scale.ScaleScreenHelperFactory;
import com.yh.superhelperx.scale.ScaleScreenHelper;
import com.yh.superhelperx.util.UtilAsyView;
import com.yh.superhelperx.util.UtilClear;

import java.util.HashMap;
import java.util.Map;

public class AppV4Activity extends FragmentActivity implements AppInterface {

    /**
     * Set through setAppCycle and null until then; every lifecycle call on it is wrapped in
     * try/catch, so a null value just skips the hook.
     */
    public AppCycle maac;
    public Bundle savedInstanceState;
    public Context context;
    /**
     * Keyed by receiver class, so there is one entry per class; removeReceiver looks receivers up
     * by that key.
     */
    public Map<Class<? extends AppReceiver>, BroadcastReceiver> receivers = new HashMap<>();

    @Override
    public void addReceiver(AppReceiver receiver) {
        try {
            // The map entry is added only after registration succeeds.
            registerReceiver(receiver, new IntentFilter(receiver.getFilterAction()));
            BroadcastReceiver previous = receivers.put(receiver.getClass(), receiver);
            if (previous != null && previous != receiver) {
                unregisterReceiver(previous);
            }
        } catch (Exception e) {
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void delayed(long time, final OnDelayedEnd callback) {
        // The no-argument Handler uses the calling thread's looper, so the callback runs on that
        // thread after the given number of milliseconds.
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                try {
                    // The callback fires only if this instance is still the application's current
                    // activity when the delay ends.
                    if (AppApplication.INSTANCE.currentActivity() == AppV4Activity.this) {
                        callback.onEnd();
                    }
                } catch (Exception e) {
                }
            }
        };
        handler.sendEmptyMessageDelayed(0, time);
    }

    /**
     * 获取触屏事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        // Only ACTION_DOWN checks the keyboard; the touch is then dispatched normally, so the
        // tapped view still gets it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public AppApplication getAppApplication() throws Exception {
        return (AppApplication) getApplication();
    }

    @Override
    public AppCallBack getAppCallBack(Class<?> clz) throws Exception {
        AppCallBack acb = null;
        try {
            // Any failure, including a failed cast of the application, gives null rather than an
            // exception.
            acb = getAppApplication().getAppCallBack(clz);
        } catch (Exception e) {
        }
        return acb;
    }

    /**
     * 是否应隐藏输入法
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // A null or non-EditText focus is not an EditText, so the method returns false.
        if (v instanceof EditText) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Both sets of values are window-relative and the bounds are exclusive. For example,
            // with left 100 and width 200, x=150 keeps the keyboard, while x=300 or x=50 hides it.
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 如果点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        // The nonRoot argument is ignored, so the task is moved back even when this activity is
        // its root.
        return super.moveTaskToBack(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The shared scaler is reset after each configuration change, before later layouts call
        // getInstance.
        ScaleScreenHelperFactory.reset();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏适应
        final View decorView = getWindow().getDecorView();
        decorView.setFitsSystemWindows(true);
        //竖屏锁
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        try {
            // This runs before savedInstanceState and context are stored, so the cycle's onCreate
            // cannot read them from this activity.
            maac.onCreate(savedInstanceState);
        } catch (Exception e) {
        }
        this.savedInstanceState = savedInstanceState;
        context = this;
        try {
            getAppApplication().addActivity(this);
        } catch (Exception e) {
        }
        // A launcher intent that reaches a non-root activity finishes it, so tapping the app icon
        // returns to the existing task instead of stacking a new copy.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        try {
            AppApplication aa = getAppApplication();
            aa.removeAppCallBack(getClass());
            aa.finishActivity(this);
            // An exception here ends the whole try block, so the remaining receivers and the clear
            // are skipped.
            for (final BroadcastReceiver receiver : receivers.values()) {
                unregisterReceiver(receiver);
            }
            receivers.clear();
        } catch (Exception e) {
        }
        UtilClear.clear(this);
        Glide.get(this).clearMemory();
        super.onDestroy();
        try {
            // The cycle is notified last, after the views are cleared, Glide's memory cache is
            // emptied and super.onDestroy has run.
            maac.onDestroy();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            maac.onPause();
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The manager is told about the results before the framework handles them, so pending
        // PermissionsResultAction callbacks receive them.
        PermissionsManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        try {
            maac.onRestart();
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            maac.onResume();
        } catch (Exception e) {
        }
        // Each time the activity is resumed, its class is logged through the Http logger.
        Http.getLogger().log(getClass().toString() + "->show: %s", getClass());
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            maac.onStart();
        } catch (Exception e) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            maac.onStop();
        } catch (Exception e) {
        }
    }

    @Override
    public void permission(String[] permissions, PermissionsResultAction action) {
        PermissionsManager.getInstance().requestPermissions(this, permissions, action);
    }

    @Override
    public void removeReceiver(Class<? extends AppReceiver> receiverClass) {
        try {
            unregisterReceiver(receivers.get(receiverClass));
            // The key is removed only if unregistering succeeded.
            receivers.remove(receiverClass);
        } catch (Exception e) {
        }
    }

    @Override
    public void setAppCallBack(AppCallBack acb) {
        try {
            // The callback is stored under this activity's class, and onDestroy removes it under
            // the same key.
            getAppApplication().addAppCallBack(getClass(), acb);
        } catch (Exception e) {
        }
    }

    @Override
    public void setAppCycle(AppCycle aac) {
        this.maac = aac;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        try {
            ScaleScreenHelper scaleScreenHelper = ScaleScreenHelperFactory.getInstance();
            View decorView = getWindow().getDecorView();
            // Binding and scaling run on the whole decor view after inflation; a failure leaves
            // the layout shown but unbound or unscaled.
            BoundViewHelper.bind(this, decorView);
            scaleScreenHelper.scale((ViewGroup) decorView);
        } catch (Exception e) {
        }
    }

    public void setContentViewAsy(int layoutResID) {
        setContentViewAsy(layoutResID, null);
    }

    @Override
    public void startVerifyActivity(Class<?> clz) {
        startVerifyActivity(clz, new Intent());
    }

    /**
     * UtilAsyView builds the view in createView and hands it to onViewCreated; the view is bound
     * and scaled before setContentView(View), which is not overridden here, so that step happens
     * only once.
     */
    public void setContentViewAsy(final int layoutResID, final AppAsyLayoutCallBack aalcb) {
        new UtilAsyView() {
            @Override
            public View createView() {
                ScaleScreenHelper scaleScreenHelper = ScaleScreenHelperFactory.getInstance();
                View view = getLayoutInflater().inflate(layoutResID, null);
                BoundViewHelper.bind(AppV4Activity.this, view);
                return scaleScreenHelper.scale((ViewGroup) view);
            }

            @Override
            public void onViewCreated(View v) {
                setContentView(v);
                try {
                    // A null callback, or one that throws, falls through to onAsyLayoutInit with
                    // the same saved state.
                    aalcb.onLayoutInit(savedInstanceState);
                } catch (Exception e) {
                    onAsyLayoutInit(savedInstanceState);
                }
            }
        };
    }

    @Override
    public void startVerifyActivity(Class<?> clz, Intent intent) {
        // setClass changes the caller's Intent and returns it, so extras already put on it are
        // kept.
        startActivity(intent.setClass(this, clz));
    }

    /**
     * This empty hook is what subclasses override to finish setup when setContentViewAsy has no
     * usable callback.
     */
    public void onAsyLayoutInit(Bundle savedInstanceState) {
    }

}
