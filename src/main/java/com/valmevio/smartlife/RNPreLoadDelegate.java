/*
 * Adapts an activity's lifecycle, key, intent and permission callbacks to the application's React
 * Native host, and shows a root view taken from RNRootViewPreLoader's cache when one exists. Every
 * call looks up the host again through the activity's application, which must implement
 * ReactApplication. loadApp, which onCreate runs when a component name is given, fills rootView.
 * onHostDestroy releases rootView and drops it from that cache, which lets loadApp run again later
 * with a fresh view. Permission results are not delivered right away: they are stored as a
 * callback that onHostResume runs once and then clears.
 */
package com.valmevio.smartlife;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.devsupport.DoubleTapReloadRecognizer;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionListener;

public class RNPreLoadDelegate {

    /**
     * Exactly one of activity and fragmentActivity is non-null, depending on which constructor
     * ran.
     */
    @Nullable
    public final Activity activity;
    @Nullable
    public final FragmentActivity fragmentActivity;
    @Nullable
    public final String mainComponentName;
    /**
     * Non-null while an app is shown; loadApp throws if it is still set, and onHostDestroy clears
     * it.
     */
    @Nullable
    public ReactRootView rootView;

    @Nullable
    public DoubleTapReloadRecognizer doubleTapRecognizer;
    /**
     * Set by onRequestPermissionsResult and run once by onHostResume.
     */
    @Nullable
    public Callback permissionCallback;
    /**
     * Set by requestPermissions and cleared only when the listener reports that it handled a
     * result.
     */
    @Nullable
    public PermissionListener permissionListener;

    public RNPreLoadDelegate(Activity activity, @Nullable String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
        this.fragmentActivity = null;
    }
    public RNPreLoadDelegate(FragmentActivity fragmentActivity, @Nullable String mainComponentName) {
        this.fragmentActivity = fragmentActivity;
        this.mainComponentName = mainComponentName;
        this.activity = null;
    }
    /**
     * Returns activity when it is set, otherwise fragmentActivity.
     */
    private Context getContext() {
        if (activity != null) {
            return activity;
        }
        Assertions.assertNotNull(fragmentActivity);
        return fragmentActivity;
    }
    /**
     * The cast always holds because both possible fields are Activity subclasses.
     */
    private Activity getActivity() {
        return (Activity) getContext();
    }
    /**
     * Always null, so a root view created by loadApp starts with no launch options.
     */
    @Nullable
    public Bundle getLaunchOptions() {
        return null;
    }
    public ReactRootView createRootView() {
        return new ReactRootView(getContext());
    }


    /**
     * Consumes the fast-forward key only when both host checks pass. It pairs with onKeyDown,
     * which starts tracking the same key.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (getReactNativeHost().hasInstance() && getReactNativeHost().getUseDeveloperSupport() && keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
            getReactNativeHost().getReactInstanceManager().showDevOptionsDialog();
            return true;
        }
        return false;
    }
    public ReactInstanceManager getReactInstanceManager() {
        return  getReactNativeHost().getReactInstanceManager();
    }
    /**
     * Throws ClassCastException if the application does not implement ReactApplication.
     */
    public ReactNativeHost getReactNativeHost() {
       return ((ReactApplication) getActivity().getApplication()).getReactNativeHost();
    }
    /**
     * Returning false leaves the back press for the caller to handle.
     */
    public boolean onBackPressed() {
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * The view is released and nulled before the instance manager is told about the destroy, so a
     * later loadApp does not throw. The released view is dropped from the cache, so a later
     * activity does not get it unmounted.
     */
    public void onHostDestroy() {
        if (rootView != null) {
            rootView.unmountReactApplication();
            RNRootViewPreLoader.viewCache.values().remove(rootView);
            rootView = null;
        }
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onHostDestroy(getActivity());
        }

    }

    public void onHostPause() {
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onHostPause(getActivity());
        }
    }

    /**
     * The activity must implement DefaultHardwareBackBtnHandler, or the cast throws. Any pending
     * permission result is then delivered once.
     */
    public void onHostResume() {
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onHostResume(getActivity(),(DefaultHardwareBackBtnHandler)getActivity());
        }

        if (permissionCallback != null) {
            permissionCallback.invoke();
            permissionCallback = null;
        }
    }

    /**
     * The recognizer is created here, and onKeyUpDevMenuAndReload relies on it existing.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (mainComponentName != null) {
            loadApp(mainComponentName);
        }
        doubleTapRecognizer = new DoubleTapReloadRecognizer();
    }
    /**
     * The menu key is checked first. Any other key goes to the double-tap recognizer together with
     * the currently focused view.
     */
    public boolean onKeyUpDevMenuAndReload(int keyCode, KeyEvent event) {
        if (getReactNativeHost().hasInstance()&& getReactNativeHost().getUseDeveloperSupport()) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                getReactNativeHost().getReactInstanceManager().showDevOptionsDialog();
                return true;
            }

            Assertions.assertNotNull(doubleTapRecognizer);
            if (doubleTapRecognizer.didDoubleTapR(keyCode, getActivity().getCurrentFocus())) {
                getReactNativeHost().getReactInstanceManager().getDevSupportManager().handleReloadJS();
                return true;
            }
        }

        return false;
    }

    /**
     * Only one view may be shown at a time; call onHostDestroy before loading again.
     */
    public void loadApp(String appKey) {
        if (rootView != null) {
            throw new IllegalStateException("Cannot loadApp while app is already running.");
        }

        // Reuse a preloaded root view if there is one, otherwise create a new one
        rootView =RNRootViewPreLoader.acquireRootView(getActivity(),mainComponentName);
        // The cache lookup uses mainComponentName, but a new view is created and cached under
        // appKey. onCreate passes mainComponentName, so the two keys match in that path.
        if(rootView==null) {
            rootView = RNRootViewPreLoader.createRootView(getActivity(),getReactInstanceManager(), appKey, getLaunchOptions());
        }
        // A cached view that is still attached to another parent makes setContentView throw, so
        // detach it from that parent first.
        if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        getActivity().setContentView(rootView);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onActivityResult(getActivity(),requestCode, resultCode, data);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(getReactNativeHost().hasInstance()&& getReactNativeHost().getUseDeveloperSupport() && keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD){
            event.startTracking();
            return true;
        }

        return false;
    }

    public boolean onNewIntent(Intent intent) {
        if (getReactNativeHost().hasInstance()) {
            getReactNativeHost().getReactInstanceManager().onNewIntent(intent);
            return true;
        }
        return false;
    }


    /**
     * The listener is stored before the request so that the later result can reach it. Requires
     * API 23, where Activity.requestPermissions exists.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissions(
            String[] permissions,
            int requestCode,
            PermissionListener listener) {
        permissionListener = listener;
        getActivity().requestPermissions(permissions, requestCode);
    }

    public void onRequestPermissionsResult(
            final int requestCode,
            final String[] permissions,
            final int[] grantResults) {
        // Replaces any earlier callback that has not run yet, so only the latest result is
        // delivered. If the listener returns false, it is kept.
        permissionCallback =
                new Callback() {
                    @Override
                    public void invoke(Object... args) {
                        if (permissionListener != null
                                && permissionListener.onRequestPermissionsResult(
                                requestCode, permissions, grantResults)) {
                            permissionListener = null;
                        }
                    }
                };
    }
}
