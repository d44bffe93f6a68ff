// Stand-in for React Native's Callback: the real one calls a JS function through the native bridge, which can't run on the JVM.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
