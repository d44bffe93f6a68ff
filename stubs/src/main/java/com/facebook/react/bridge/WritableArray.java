// Stand-in for React Native's WritableArray: the real one wraps a native (JNI) array, which can't load on the JVM.
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

public interface WritableArray extends ReadableArray {
    void pushDouble(double value);

    void pushMap(@Nullable ReadableMap value);

    void pushString(@Nullable String value);
}
