/*
 * Shows the launch screen and hands off to MainActivity once a MessageEvent whose type equals
 * MessageEvent.eventCount arrives on the main thread. onCreate takes one of two paths. If
 * MainActivity is already in AppApplication's list, it relaunches the current activity. Otherwise
 * it records itself, applies optional grayscale, sets the layout and subscribes to EventBus. isTop
 * decides whether the hand-off happens at once or waits in pendingEnterMain until the next
 * onResume. Back press finishes every tracked activity and ends the process 100 ms later through
 * exitHandler.
 */
package com.valmevio.smartlife.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmevio.smartlife.MainActivity;
import com.valmevio.smartlife.R;
import com.valmevio.smartlife.base.BaseApplication;
import com.valmevio.smartlife.utils.AliasServiceInfo;
import com.valmevio.smartlife.utils.MessageEvent;
import com.valmevio.smartlife.utils.SharedPreferencesHelper;
import com.smarx.notchlib.NotchScreenManager;
import com.yh.superhelperx.app.AppApplication;
import com.yh.superhelperx.util.UtilLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends Activity{
    public final String tag = SplashActivity.class.getSimpleName();
    /**
     * Starts true, so an event that arrives before the first onStop opens MainActivity at once.
     */
    public boolean isTop = true; // 当前窗口是否位于前面
    /**
     * Set only by OnMessageEvent while the screen is stopped; onResume acts on it by opening
     * MainActivity.
     */
    public boolean pendingEnterMain = false;
    /**
     * The only message code exitHandler acts on; other what values are ignored.
     */
    public final int exitMessageWhat = 100;
    public SharedPreferencesHelper prefsHelper = null;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppApplication.INSTANCE.finishAllActivity();
        // Delaying the exit by 100 ms lets the main looper handle the finishes requested just
        // above before System.exit(0) ends the process.
        exitHandler.sendEmptyMessageDelayed(exitMessageWhat, 100);
    }

    /**
     * Bound to the looper of the constructing thread, which for an Activity field initializer is
     * the main thread.
     */
    public final Handler exitHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == exitMessageWhat) {
                System.exit(0);
            }
        }
    };



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLog.log(tag, (Object) "onCreate");
        // A running MainActivity means the app is already up, so the splash removes itself and
        // relaunches the class of whatever activity AppApplication reports as current.
        if (AppApplication.INSTANCE.hasActivity(MainActivity.class)) {
            UtilLog.log(tag, (Object) ("finish SplashActivity and enter MainActivity pageName = " + AppApplication.INSTANCE.currentActivity().getClass().getSimpleName()));
            finish();
            startActivity(new Intent(this, AppApplication.INSTANCE.currentActivity().getClass()));
        } else {
            // Pairs with finishActivity in onDestroy, which also runs when the brought-to-front
            // check below finishes early.
            AppApplication.INSTANCE.addActivity(this);
            prefsHelper = new SharedPreferencesHelper(this);
            // 被带到前台启动时直接结束
            if((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)!=0){
                Log.d(tag,"onCreate intent= " );
                // Returning here skips the layout, grayscale and subscription, so this instance
                // never gets the hand-off event.
                finish();
                return;
            }

            // The filter sits on the decor view, so the layout set next is drawn through it too.
            if(BaseApplication.basePreferences.isGrayMode()){
                setBlackAndWhite();
            }
            setContentView(R.layout.activity_splash);
            NotchScreenManager.getInstance().setDisplayInNotch(this);
            //注册EventBus
            if (!EventBus.getDefault().isRegistered(this))
            {
                EventBus.getDefault().register(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        AppApplication.INSTANCE.finishActivity(SplashActivity.this);
        super.onDestroy();
        UtilLog.log(tag, (Object) "onDestroy");
        if (!exitHandler.hasMessages(exitMessageWhat)) {
            exitHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        UtilLog.log(tag, (Object) "onResume");
        isTop = true;
        // Completes a hand-off deferred while stopped; unlike the immediate path it does not check
        // for an existing MainActivity.
        if (pendingEnterMain) {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        UtilLog.log(tag, (Object) "onStop");
        isTop = false;
    }
    private void setBlackAndWhite() {
        if (!isFinishing()) {
            Paint grayPaint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            // Saturation 0 reduces every colour to its luminance, so the hardware layer renders
            // the whole window in grayscale.
            cm.setSaturation(0);
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            grayPaint.setColorFilter(f);
            // 设置颜色过滤器
            getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, grayPaint);
        }
    }

    /**
     * 使用@Subscribe注解，指定订阅方法，指定接收消息的线程模型,参数是接受事件的类型。
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void OnMessageEvent(MessageEvent event) {
        int eventType = event.eventType;
        Log.d(tag,"onMessageEvent >> " + eventType + ", isTop = " + isTop);

        // Example: while stopped, isTop is false, so the event only sets pendingEnterMain and
        // MainActivity opens on the next onResume.
        if (eventType == MessageEvent.eventCount) {
            if (isTop) {
                // Avoids opening a second MainActivity when one is already in AppApplication's
                // list.
                if(!AppApplication.INSTANCE.hasActivity(MainActivity.class)){
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                }
            } else {
                pendingEnterMain = true;
            }
        }
        EventBus.getDefault().removeStickyEvent(MessageEvent.class);
    }



    private void applyTheme() {
        // prefsHelper is assigned only in onCreate's else branch, so that branch must have run
        // first. "0", "036" and any unlisted code give HJSHTheme; "019" gives WNTheme.
        String o = (String) this.prefsHelper.get("regionCode","0");
        AliasServiceInfo.initAliasInfo(o.toString());
        Log.d(tag,"regionCode === " + o);
        if (o.equals("0")) {
            setTheme(R.style.HJSHTheme);

        } else if(o.equals("001")) {
            setTheme(R.style.RYJTheme);
        }else if (o.equals("019")){
            setTheme(R.style.WNTheme);
        }else if(o.equals("021")){
            setTheme(R.style.AZJTheme);
        }else if (o.equals("036")){
            setTheme(R.style.HJSHTheme);
        }else if(o.equals("037")){
            setTheme(R.style.TWZJTheme);
        }else if(o.equals("024")){
            setTheme(R.style.SCNTheme);
        }else if(o.equals("028")){
            setTheme(R.style.SXZHSHTheme);
        }else{
            setTheme(R.style.HJSHTheme);
        }
    }

}
