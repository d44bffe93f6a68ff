// Stand-in for React Native's WritableNativeMap: the real one is backed by a JNI map, which can't load on the JVM; this one is a plain Java map.
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds what was put, in insertion order. Values are String, Boolean, Number, null, a ReadableMap or
 * a ReadableArray. Reading a missing key throws, like React Native's NoSuchKeyException; reading a
 * key as the wrong type throws ClassCastException.
 */
public class WritableNativeMap implements WritableMap {
    final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public boolean hasKey(String name) {
        return values.containsKey(name);
    }

    private Object value(String name) {
        if (!values.containsKey(name)) {
            throw new IllegalArgumentException("No such key: " + name);
        }
        return values.get(name);
    }

    @Override
    public @Nullable String getString(String name) {
        return (String) value(name);
    }

    @Override
    public int getInt(String name) {
        return ((Number) value(name)).intValue();
    }

    @Override
    public double getDouble(String name) {
        return ((Number) value(name)).doubleValue();
    }

    @Override
    public boolean getBoolean(String name) {
        return (Boolean) value(name);
    }

    @Override
    public Iterator<Map.Entry<String, Object>> getEntryIterator() {
        return values.entrySet().iterator();
    }

    @Override
    public void putString(String key, @Nullable String value) {
        values.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        values.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    @Override
    public void putMap(String key, @Nullable ReadableMap value) {
        values.put(key, value);
    }

    @Override
    public void putArray(String key, @Nullable ReadableArray value) {
        values.put(key, value);
    }

    /** The map as JSON. */
    @Override
    public String toString() {
        return JsonValues.write(this);
    }
}
