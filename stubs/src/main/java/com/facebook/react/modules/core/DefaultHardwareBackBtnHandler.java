// Stand-in for React Native's DefaultHardwareBackBtnHandler: the real library needs the native bridge, which can't run on the JVM.
package com.facebook.react.modules.core;

/** The activity's own back handling, run when JS does not handle a back press. */
public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
