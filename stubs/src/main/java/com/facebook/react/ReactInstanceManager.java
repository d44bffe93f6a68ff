// Stand-in for React Native's ReactInstanceManager: the real one runs the JS bundle on a native bridge and JS engine, which can't run on the JVM; this one creates the context and modules and plays the JS side.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.permissions.PermissionsModule;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/**
 * Creates the ReactApplicationContext with the packages' native modules (plus the core
 * "DeviceEventManager", "UIManager" and React Native's own "PermissionsAndroid") and view managers
 * on first use, registers the root views JS renders into with the UIManager, passes the host activity's lifecycle,
 * results, intents and back presses on as React Native does, and plays the JS side: callJs calls a
 * module method, and everything native code sends to JS is reported to the JS listener, one line
 * each (see CatalystInstance for the lines).
 */
public class ReactInstanceManager {
    private static final String TAG = "ReactInstanceManager";

    private enum LifecycleState { BEFORE_CREATE, BEFORE_RESUME, RESUMED }

    private final Application application;
    private final List<ReactPackage> packages;
    private volatile @Nullable Consumer<String> jsListener;
    private volatile @Nullable ReactApplicationContext reactContext;
    private List<ViewManager> viewManagers = Collections.emptyList();
    private @Nullable DeviceEventManagerModule deviceEventManager;
    private LifecycleState lifecycleState = LifecycleState.BEFORE_CREATE;
    private @Nullable Activity currentActivity;
    private @Nullable DefaultHardwareBackBtnHandler backBtnHandler;
    private final List<ReactRootView> rootViews = new ArrayList<>();

    public ReactInstanceManager(Application application, List<ReactPackage> packages) {
        this.application = application;
        this.packages = new ArrayList<>(packages);
    }

    // ---- the JS side (stand-in only) ----

    /** Receives each report line, on the thread that sent it; null prints them to System.out. */
    public void setJsListener(@Nullable Consumer<String> listener) {
        jsListener = listener;
    }

    private void report(String line) {
        Consumer<String> listener = jsListener;
        if (listener == null) {
            System.out.println(line);
        } else {
            listener.accept(line);
        }
    }

    /**
     * Calls moduleName.methodName as JS would, on the calling thread, with jsonArgs a JSON array
     * of the arguments leaving out the Promise or Callbacks, e.g. "[]", "[true]",
     * "[\"com.x.Y\", {\"homeId\":3}]". Throws IllegalArgumentException for an unknown module or
     * method or unfitting arguments; an exception thrown by the method is reported as
     * "error <class>: <message>".
     */
    public void callJs(String moduleName, String methodName, String jsonArgs) {
        getCurrentReactContext().getCatalystInstance().callFunction(moduleName, methodName, jsonArgs);
    }

    /** The context the modules were made with; created with them on first need. */
    public synchronized ReactApplicationContext getCurrentReactContext() {
        if (reactContext == null) {
            createReactContext();
        }
        return reactContext;
    }

    /** The module JS knows by name, or null. */
    public @Nullable NativeModule getNativeModule(String name) {
        return getCurrentReactContext().getCatalystInstance().getNativeModule(name);
    }

    public synchronized List<ViewManager> getViewManagers() {
        getCurrentReactContext();
        return viewManagers;
    }

    private void createReactContext() {
        ReactApplicationContext context = new ReactApplicationContext(application);
        CatalystInstance catalystInstance = new CatalystInstance(this::report);
        context.initializeWithInstance(catalystInstance);
        DeviceEventManagerModule coreModule = new DeviceEventManagerModule(context, this::invokeDefaultOnBackPressed);
        List<NativeModule> modules = new ArrayList<>();
        modules.add(coreModule);
        List<ViewManager> managers = new ArrayList<>();
        for (ReactPackage reactPackage : packages) {
            modules.addAll(reactPackage.createNativeModules(context));
            managers.addAll(reactPackage.createViewManagers(context));
        }
        modules.add(new UIManagerModule(context, managers));
        modules.add(new PermissionsModule(context));
        catalystInstance.registerModules(modules);
        deviceEventManager = coreModule;
        reactContext = context;
        viewManagers = Collections.unmodifiableList(managers);
        for (NativeModule module : modules) {
            module.initialize();
        }
        for (ReactRootView rootView : rootViews) {
            rootView.setRootViewTag(uiManager(context).addRootView(rootView));
        }
        if (lifecycleState == LifecycleState.RESUMED) {
            context.onHostResume(currentActivity);
        }
    }

    private static UIManagerModule uiManager(ReactApplicationContext context) {
        return (UIManagerModule) context.getCatalystInstance().getNativeModule("UIManager");
    }

    /** A root view starts showing the JS app: the UIManager gives it its tag. */
    synchronized void attachRootView(ReactRootView rootView) {
        rootViews.add(rootView);
        rootView.setRootViewTag(uiManager(getCurrentReactContext()).addRootView(rootView));
    }

    synchronized void detachRootView(ReactRootView rootView) {
        rootViews.remove(rootView);
    }

    private void invokeDefaultOnBackPressed() {
        DefaultHardwareBackBtnHandler handler = backBtnHandler;
        if (handler != null) {
            handler.invokeDefaultOnBackPressed();
        }
    }

    // ---- host calls ----

    /** The activity becomes current; handler runs back presses JS leaves alone. */
    public synchronized void onHostResume(Activity activity, DefaultHardwareBackBtnHandler handler) {
        backBtnHandler = handler;
        boolean notify = lifecycleState != LifecycleState.RESUMED || activity != currentActivity;
        currentActivity = activity;
        lifecycleState = LifecycleState.RESUMED;
        if (reactContext != null && notify) {
            reactContext.onHostResume(activity);
        }
    }

    /** Only the current activity may pause; it stays current. */
    public synchronized void onHostPause(Activity activity) {
        if (currentActivity == null || activity != currentActivity) {
            throw new AssertionError("Pausing an activity that is not the current activity, this is incorrect! Current activity: "
                    + (currentActivity == null ? null : currentActivity.getClass().getSimpleName())
                    + " Paused activity: " + (activity == null ? null : activity.getClass().getSimpleName()));
        }
        backBtnHandler = null;
        if (reactContext != null) {
            if (lifecycleState == LifecycleState.BEFORE_CREATE) {
                reactContext.onHostResume(currentActivity);
                reactContext.onHostPause();
            } else if (lifecycleState == LifecycleState.RESUMED) {
                reactContext.onHostPause();
            }
        }
        lifecycleState = LifecycleState.BEFORE_RESUME;
    }

    /** Acts only for the current activity, which then stops being current. */
    public synchronized void onHostDestroy(Activity activity) {
        if (activity == currentActivity) {
            moveToBeforeCreate();
            currentActivity = null;
        }
    }

    private void moveToBeforeCreate() {
        if (reactContext != null) {
            if (lifecycleState == LifecycleState.RESUMED) {
                reactContext.onHostPause();
                lifecycleState = LifecycleState.BEFORE_RESUME;
            }
            if (lifecycleState == LifecycleState.BEFORE_RESUME) {
                reactContext.onHostDestroy();
            }
        }
        lifecycleState = LifecycleState.BEFORE_CREATE;
    }

    /** To the modules' ActivityEventListeners. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ReactApplicationContext context = reactContext;
        if (context != null) {
            context.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /** A VIEW intent's uri goes to JS as the "url" event; the intent to the ActivityEventListeners. */
    public void onNewIntent(Intent intent) {
        ReactApplicationContext context = reactContext;
        DeviceEventManagerModule module = deviceEventManager;
        if (context == null || module == null) {
            Log.w(TAG, "Instance detached from instance manager");
            return;
        }
        Uri uri = intent.getData();
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && uri != null) {
            module.emitNewIntentReceived(uri);
        }
        context.onNewIntent(currentActivity, intent);
    }

    /**
     * JS gets "hardwareBackPress" (reported as an event) and decides; it runs the
     * activity's default through DeviceEventManager.invokeDefaultBackPressHandler. Without a
     * context the default runs at once.
     */
    public void onBackPressed() {
        DeviceEventManagerModule module = deviceEventManager;
        if (module == null) {
            invokeDefaultOnBackPressed();
        } else {
            module.emitHardwareBackPressed();
        }
    }

    /** There is no packager or JS debugger for a developer menu to act on. */
    public void showDevOptionsDialog() {
        Log.w(TAG, "The React Native stand-in has no developer menu");
    }

    /** The dev support manager; its handleReloadJS() rebuilds the context and modules. */
    public DevSupportManager getDevSupportManager() {
        return this::recreateReactContext;
    }

    private synchronized void recreateReactContext() {
        tearDownReactContext();
        createReactContext();
    }

    /** The host is destroyed and the modules torn down; a later use creates them anew. */
    public synchronized void destroy() {
        moveToBeforeCreate();
        tearDownReactContext();
        currentActivity = null;
    }

    private void tearDownReactContext() {
        ReactApplicationContext context = reactContext;
        if (context == null) {
            return;
        }
        if (lifecycleState == LifecycleState.RESUMED) {
            context.onHostPause();
        }
        deviceEventManager = null;
        context.destroy();
        reactContext = null;
        viewManagers = Collections.emptyList();
    }
}
