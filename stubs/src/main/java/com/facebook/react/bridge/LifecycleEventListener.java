// Stand-in for React Native's LifecycleEventListener: the real library needs the native bridge, which can't run on the JVM.
package com.facebook.react.bridge;

public interface LifecycleEventListener {
    void onHostResume();

    void onHostPause();

    void onHostDestroy();
}
