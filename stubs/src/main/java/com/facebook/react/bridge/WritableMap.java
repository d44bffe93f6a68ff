// Stand-in for React Native's WritableMap: the real one wraps a native (JNI) map, which can't load on the JVM.
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

public interface WritableMap extends ReadableMap {
    void putString(String key, @Nullable String value);

    void putInt(String key, int value);

    void putDouble(String key, double value);

    void putBoolean(String key, boolean value);

    void putMap(String key, @Nullable ReadableMap value);

    void putArray(String key, @Nullable ReadableArray value);
}
