// Stand-in for React Native's WritableNativeArray: the real one is backed by a JNI array, which can't load on the JVM; this one is a plain Java list.
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/** Keeps what was pushed, in order. */
public class WritableNativeArray implements WritableArray {
    final List<Object> values = new ArrayList<>();

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public int getInt(int index) {
        return ((Number) values.get(index)).intValue();
    }

    @Override
    public @Nullable ReadableMap getMap(int index) {
        return (ReadableMap) values.get(index);
    }

    @Override
    public @Nullable String getString(int index) {
        return (String) values.get(index);
    }

    @Override
    public void pushDouble(double value) {
        values.add(value);
    }

    @Override
    public void pushMap(@Nullable ReadableMap value) {
        values.add(value);
    }

    @Override
    public void pushString(@Nullable String value) {
        values.add(value);
    }

    /** The array as JSON. */
    @Override
    public String toString() {
        return JsonValues.write(this);
    }
}
