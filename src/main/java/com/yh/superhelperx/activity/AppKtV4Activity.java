/*
 * A FragmentActivity base that forwards each lifecycle callback to an optional AppCycle, registers
 * itself with AppApplication on create and removes itself on destroy, and tracks broadcast
 * receivers by class so they can be dropped one at a time or all together in onDestroy. Layouts
 * set through setContentView or setContentViewAsy are first bound by BoundViewHelper and then
 * scaled by the factory's ScaleScreenHelper. A touch down outside the focused EditText hides the
 * soft keyboard. setAppCycle must be called before onCreate runs, because a null appCycle throws
 * into an empty catch and that hook is silently skipped.
 */
package com.yh.superhelperx.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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

public class AppKtV4Activity extends FragmentActivity implements AppInterface {
    /**
     * Keyed by receiver class, so removeReceiver and onDestroy find receivers by class; adding a
     * second receiver of the same class replaces the stored entry and unregisters the first.
     */
    public Map<Class<? extends AppReceiver>,BroadcastReceiver> receivers = new HashMap<>();
    public AppCycle appCycle;
    public Context context;
    public Bundle savedState;

    @Override
    public void addReceiver(AppReceiver appReceiver) {
        String[] broadcastACTs;//广播接收者可能有多个过滤，以逗号分隔
        try {
            IntentFilter filter = new IntentFilter();
            // The pattern is an escaped comma, and limit -1 keeps trailing empty strings, so
            // "a,b," yields "a", "b" and "" and each one is added as an action.
            broadcastACTs = appReceiver.getActions().split(String.format("\\%s",","),-1);
            for(String a:broadcastACTs){
                filter.addAction(a);
            }
            // Any exception, such as a null action string, skips both the registration and the map
            // entry without reporting it.
            registerReceiver(appReceiver,filter);
            BroadcastReceiver previous = receivers.put(appReceiver.getClass(),appReceiver);
            if(previous != null && previous != appReceiver){
                unregisterReceiver(previous);
            }
        }catch (Exception e){
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void delayed(long millis, AppInterface.OnDelayedEnd onDelayedEnd) {
        // The callback runs only if this activity is still the current one when the delay ends;
        // after navigating elsewhere it is dropped, not deferred.
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                try{
                    if(AppApplication.INSTANCE.currentActivity() == AppKtV4Activity.this){
                        onDelayedEnd.onEnd();
                    }
                }catch (Exception e){
                }
            }
        }.sendEmptyMessageDelayed(0,millis);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN can hide the keyboard, and afterwards the event still goes through
        // normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go straight to the window and then to onTouchEvent.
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
    public AppCallBack getAppCallBack(Class<?> cls) throws Exception {
        // Returns null instead of propagating when the application lookup fails, despite the
        // throws clause.
        AppCallBack appCallBack = null;
        try{
            appCallBack = getAppApplication().getAppCallBack(cls);
        }catch (Exception e){
        }
        return appCallBack;
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            // The comparisons are strict, so a touch exactly on the edge counts as outside. For
            // example, an EditText at left 10, top 100, width 200 and height 50: a touch at
            // (50,120) returns false, and one at (50,200) returns true and hides the keyboard.
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        // Always passes true, so the task moves to the back whether or not this activity is its
        // root.
        return super.moveTaskToBack(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Resets the factory's helper after a configuration change; views that are already scaled
        // are not rescaled here.
        ScaleScreenHelperFactory.reset();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((Activity)this).getWindow().getDecorView().setFitsSystemWindows(true);
        // Every subclass is locked to portrait.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        try {
            appCycle.onCreate(savedInstanceState);
        } catch (Exception e) {
        }

        // Kept so that onAsyLayoutInit and the async callback receive the state once asynchronous
        // inflation finishes.
        savedState = savedInstanceState;
        context = this;
        try {
            getAppApplication().addActivity(this);
        } catch (Exception e) {
        }

        // A launcher MAIN intent arriving at an activity that is not the task root finishes it, so
        // tapping the icon again returns to the existing task instead of stacking a new copy.
        if(!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if(intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        // A failure at any step here, including one unregisterReceiver call, skips the remaining
        // receivers and the clear.
        try {
            AppApplication appApplication = getAppApplication();
            appApplication.removeAppCallBack(this.getClass());
            appApplication.finishActivity(this);
            for(BroadcastReceiver receiver:receivers.values()){
                unregisterReceiver(receiver);
            }
            receivers.clear();
        } catch (Exception e) {
        }
        UtilClear.clear(this);
        Glide.get(this).clearMemory();
        super.onDestroy();
        try {
            // Unlike the other hooks, appCycle.onDestroy runs after super.onDestroy.
            appCycle.onDestroy();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            appCycle.onPause();
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission manager sees the result before super does; requestCode is not passed on
        // to it.
        PermissionsManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        try {
            appCycle.onRestart();
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            appCycle.onResume();
        } catch (Exception e) {
        }
        // Logs the shown activity class on every resume.
        Http.getInstance().log(this.getClass().toString()+"->show: %s",this.getClass(),"kt");
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            appCycle.onStart();
        } catch (Exception e) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            appCycle.onStop();
        } catch (Exception e) {
        }
    }

    @Override
    public void permission(String[] permissions,PermissionsResultAction permissionsResultAction) {
        PermissionsManager.getInstance().requestPermissions(this,permissions,permissionsResultAction);
    }

    @Override
    public void removeReceiver(Class<? extends AppReceiver> appReceiverClass) {
        try{
            // If unregistering throws, for example for a class that was never added, the map entry
            // is left unchanged.
            unregisterReceiver(receivers.get(appReceiverClass));
            receivers.remove(appReceiverClass);
        }catch (Exception e){
        }
    }

    @Override
    public void setAppCallBack(AppCallBack appCallBack) {
        try {
            // Callbacks are stored per activity class and removed in onDestroy.
            getAppApplication().addAppCallBack(this.getClass(),appCallBack);
        } catch (Exception e) {
        }
    }

    @Override
    public void setAppCycle(AppCycle appCycle) {
        this.appCycle = appCycle;
    }

    @Override
    public void setContentView(int layoutId) {
        super.setContentView(layoutId);

        // Binding and scaling cover the whole decor view; if either throws, the layout stays shown
        // but unscaled.
        try{
            ScaleScreenHelper scaleScreenHelper = ScaleScreenHelperFactory.getScaleScreenHelper();
            /*
            先标记控件
             */
            View containerView = ((Activity)this).getWindow().getDecorView();
            BoundViewHelper.bind((Activity)this,containerView);
            /*
            再缩放
             */
            scaleScreenHelper.scale((ViewGroup) containerView);
        }catch (Exception e){
        }
    }

    public void setContentViewAsy(int layoutId) {
        setContentViewAsy(layoutId,null);
    }

    @Override
    public void startVerifyActivity(Class<?> cls) {
        // Starts with an empty Intent that has no extras.
        startVerifyActivity(cls,new Intent());
    }

    public void setContentViewAsy(final int layoutId,final AppAsyLayoutCallBack appAsyLayoutCallBack){
        new UtilAsyView(){
            @Override
            public View createView() {
                ScaleScreenHelper scaleScreenHelper = ScaleScreenHelperFactory.getScaleScreenHelper();
                Activity activity = AppKtV4Activity.this;
                // The layout is inflated with no parent, and the scaled root view returned here is
                // what onViewCreated installs.
                View containerView = activity.getLayoutInflater().inflate(layoutId,null);
                /*
                先标记控件
                 */
                BoundViewHelper.bind(activity,containerView);
                /*
                再缩放
                 */
                return scaleScreenHelper.scale((ViewGroup) containerView);
            }

            /*
            布局创建完成后执行
             */
            @Override
            public void onViewCreated(View view) {
                AppKtV4Activity.this.setContentView(view);
                // onAsyLayoutInit runs only when no callback was given or when the callback threw,
                // so the two never both complete normally.
                if(appAsyLayoutCallBack != null) {
                    try{
                        appAsyLayoutCallBack.onLayoutInit(savedState);
                    }catch (Exception e){
                        onAsyLayoutInit(savedState);
                    }
                }else{
                    onAsyLayoutInit(savedState);
                }
            }
        };
    }

    /**
     * An empty hook for subclasses to override after asynchronous layout.
     */
    public void onAsyLayoutInit(Bundle savedInstanceState){}

    @Override
    public void startVerifyActivity(final Class<?> cls, final Intent intent) {
        // setClass replaces any component already in the intent and keeps its extras and flags.
        startActivity(intent.setClass(this,cls));
    }
}
