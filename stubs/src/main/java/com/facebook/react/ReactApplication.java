// Stand-in for React Native's ReactApplication: the real library needs the native bridge, which can't run on the JVM.
package com.facebook.react;

/** Implemented by the Application that hosts React Native. */
public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
