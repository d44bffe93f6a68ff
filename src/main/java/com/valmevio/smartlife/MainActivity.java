/*
 * The React Native screen. It shows the main component's root view, preloaded by BaseApplication,
 * and forwards its lifecycle, back, key, intent, activity-result and permission calls to
 * RNPreLoadDelegate. A launcher icon change that NativeUtils.changeAppIcon left pending is made
 * when this screen stops. The theme JS chooses (NativeUtils.setAppTheme's AppThemeEvent) is kept in
 * basePreferences while the screen lives.
 */
package com.valmevio.smartlife;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.valmevio.smartlife.base.BaseApplication;
import com.valmevio.smartlife.model.AppThemeEvent;
import com.valmevio.smartlife.utils.AliasServiceInfo;
import com.valmevio.smartlife.utils.ChangeAppIconUtils;
import com.valmevio.smartlife.utils.SharedPreferencesHelper;
import com.yh.superhelperx.activity.AppKtV4Activity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppKtV4Activity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity {
    /**
     * The component JS registers with AppRegistry; the preload uses the same name.
     */
    public static final String MAIN_COMPONENT = "SmartLife";

    private final RNPreLoadDelegate delegate = new RNPreLoadDelegate(this, MAIN_COMPONENT);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppThemeEvent(AppThemeEvent event) {
        BaseApplication.basePreferences.setAppDarkTheme(event.isDarkTheme());
    }

    @Override
    public void onResume() {
        super.onResume();
        delegate.onHostResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        delegate.onHostPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        SharedPreferencesHelper prefs = new SharedPreferencesHelper(this);
        if ((Boolean) prefs.get("isChangeAppIcon", false)) {
            AliasServiceInfo.initPresetAliasInfo();
            ChangeAppIconUtils.changeAppIcon((String) prefs.get("regionCode", "0"));
            prefs.put("isChangeAppIcon", false);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        delegate.onHostDestroy();
    }

    @Override
    public void onBackPressed() {
        if (!delegate.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        delegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (!delegate.onNewIntent(intent)) {
            super.onNewIntent(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return delegate.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return delegate.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** JS's PermissionsAndroid asks through the delegate, which hands the answer to the listener. */
    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        delegate.requestPermissions(permissions, requestCode, listener);
    }
}
