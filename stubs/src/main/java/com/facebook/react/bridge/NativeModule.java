// Stand-in for React Native's NativeModule: the real library needs the native bridge, which can't run on the JVM.
package com.facebook.react.bridge;

/** A module JS reaches by getName(). */
public interface NativeModule {
    String getName();

    /** Called once after all modules of the context were created. */
    void initialize();

    /** Called when the context is torn down (ReactInstanceManager destroy or reload). */
    void onCatalystInstanceDestroy();
}
