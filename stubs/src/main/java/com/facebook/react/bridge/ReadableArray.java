// Stand-in for React Native's ReadableArray: the real one wraps a native (JNI) array, which can't load on the JVM.
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

public interface ReadableArray {
    int size();

    /** A JS number, truncated. */
    int getInt(int index);

    @Nullable
    ReadableMap getMap(int index);

    @Nullable
    String getString(int index);
}
