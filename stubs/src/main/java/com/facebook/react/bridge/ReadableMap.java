// Stand-in for React Native's ReadableMap: the real one wraps a native (JNI) map, which can't load on the JVM.
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.Map;

/** A JS object as native code reads it. Numbers are JS numbers (getInt truncates a double). */
public interface ReadableMap {
    boolean hasKey(String name);

    @Nullable
    String getString(String name);

    int getInt(String name);

    double getDouble(String name);

    boolean getBoolean(String name);

    Iterator<Map.Entry<String, Object>> getEntryIterator();
}
