// Stand-in for React Native's Arguments: the real one makes JNI-backed maps and arrays, which can't load on the JVM; these are plain Java.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.lang.reflect.Array;
import java.util.List;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    /**
     * Copies a Bundle: strings, numbers, booleans and nulls as they are, nested Bundles as maps,
     * arrays and Lists as arrays. Any other value type throws IllegalArgumentException.
     */
    public static WritableMap fromBundle(Bundle bundle) {
        WritableNativeMap map = new WritableNativeMap();
        for (String key : bundle.keySet()) {
            map.values.put(key, fromJava(bundle.get(key)));
        }
        return map;
    }

    private static Object fromJava(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Bundle) {
            return fromBundle((Bundle) value);
        }
        WritableNativeArray array = new WritableNativeArray();
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                array.values.add(fromJava(item));
            }
        } else if (value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                array.values.add(fromJava(Array.get(value, i)));
            }
        } else {
            throw new IllegalArgumentException("Could not convert " + value.getClass());
        }
        return array;
    }
}
