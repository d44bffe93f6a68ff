// Stand-in for React Native's ReactContext: the real one is tied to the native bridge, which can't run on the JVM.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the current activity and the host's lifecycle state and passes host and activity events on
 * to the listeners. ReactInstanceManager drives onHostResume/onHostPause/onHostDestroy,
 * onActivityResult and onNewIntent.
 */
public class ReactContext extends ContextWrapper {
    private final CopyOnWriteArraySet<LifecycleEventListener> lifecycleListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<ActivityEventListener> activityListeners = new CopyOnWriteArraySet<>();
    private volatile boolean resumed;
    private volatile @Nullable WeakReference<Activity> currentActivity;
    private volatile @Nullable CatalystInstance catalystInstance;

    public ReactContext(Context base) {
        super(base);
    }

    public void initializeWithInstance(CatalystInstance catalystInstance) {
        this.catalystInstance = catalystInstance;
    }

    public @Nullable CatalystInstance getCatalystInstance() {
        return catalystInstance;
    }

    /** RCTDeviceEventEmitter or RCTEventEmitter, each reporting what is sent to JS. */
    public <T> T getJSModule(Class<T> jsInterface) {
        CatalystInstance instance = catalystInstance;
        if (instance == null) {
            throw new IllegalStateException("Tried to access a JS module before the React instance was fully set up.");
        }
        return instance.getJSModule(jsInterface);
    }

    /** A listener added while the host is resumed gets onHostResume at once, as in React Native. */
    public void addLifecycleEventListener(LifecycleEventListener listener) {
        lifecycleListeners.add(listener);
        if (resumed) {
            listener.onHostResume();
        }
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        lifecycleListeners.remove(listener);
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        activityListeners.add(listener);
    }

    public void removeActivityEventListener(ActivityEventListener listener) {
        activityListeners.remove(listener);
    }

    public void onHostResume(@Nullable Activity activity) {
        resumed = true;
        currentActivity = new WeakReference<>(activity);
        for (LifecycleEventListener listener : lifecycleListeners) {
            listener.onHostResume();
        }
    }

    /** The paused activity stays current until another resumes or it is destroyed. */
    public void onHostPause() {
        resumed = false;
        for (LifecycleEventListener listener : lifecycleListeners) {
            listener.onHostPause();
        }
    }

    public void onHostDestroy() {
        resumed = false;
        for (LifecycleEventListener listener : lifecycleListeners) {
            listener.onHostDestroy();
        }
        currentActivity = null;
    }

    /** Tears the modules down; the context is not used afterwards. */
    public void destroy() {
        resumed = false;
        CatalystInstance instance = catalystInstance;
        if (instance != null) {
            instance.destroy();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : activityListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(@Nullable Activity activity, Intent intent) {
        for (ActivityEventListener listener : activityListeners) {
            listener.onNewIntent(intent);
        }
    }

    /** Starts the activity from the current activity, whose onActivityResult reaches the listeners. */
    public boolean startActivityForResult(Intent intent, int code, @Nullable Bundle bundle) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            throw new AssertionError("startActivityForResult with no current activity");
        }
        activity.startActivityForResult(intent, code, bundle);
        return true;
    }

    public boolean hasCurrentActivity() {
        return getCurrentActivity() != null;
    }

    public @Nullable Activity getCurrentActivity() {
        WeakReference<Activity> activity = currentActivity;
        return activity == null ? null : activity.get();
    }
}
