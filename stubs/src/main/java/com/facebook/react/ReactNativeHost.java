// Stand-in for React Native's ReactNativeHost: the real one builds a native bridge and JS engine, which can't run on the JVM.
package com.facebook.react;

import android.app.Application;

import java.util.List;

/** Holds the application's one ReactInstanceManager, made from the subclass's packages. */
public abstract class ReactNativeHost {
    private final Application application;
    private ReactInstanceManager reactInstanceManager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    /** Creates the manager on first call. */
    public synchronized ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            reactInstanceManager = new ReactInstanceManager(application, getPackages());
        }
        return reactInstanceManager;
    }

    /** Whether getReactInstanceManager() has made the manager. */
    public synchronized boolean hasInstance() {
        return reactInstanceManager != null;
    }

    protected abstract List<ReactPackage> getPackages();

    public abstract boolean getUseDeveloperSupport();

    /** The JS entry file's name; the stand-in loads no bundle, so nothing reads it. */
    protected String getJSMainModuleName() {
        return "index.android";
    }
}
