// Part of the React Native stand-in (no counterpart in React Native): the real bridge moves values to and from JS in native code, which can't run on the JVM; this converts them to and from JSON.
package com.facebook.react.bridge;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** JSON as JS would see the values: maps become objects, arrays arrays, whole numbers print without ".0". */
final class JsonValues {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private JsonValues() {
    }

    /** Throws IllegalArgumentException for a type JS can't receive, as React Native does. */
    static String write(Object value) {
        return GSON.toJson(toJson(value));
    }

    private static JsonElement toJson(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof String) {
            return new JsonPrimitive((String) value);
        }
        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                return JsonNull.INSTANCE; // as JSON.stringify writes them
            }
            if (value instanceof Double || value instanceof Float) {
                return d == Math.rint(d) && Math.abs(d) < 1e15 ? new JsonPrimitive((long) d) : new JsonPrimitive(d);
            }
            return new JsonPrimitive(((Number) value).longValue());
        }
        if (value instanceof ReadableMap) {
            JsonObject object = new JsonObject();
            for (Iterator<Map.Entry<String, Object>> it = ((ReadableMap) value).getEntryIterator(); it.hasNext(); ) {
                Map.Entry<String, Object> entry = it.next();
                object.add(entry.getKey(), toJson(entry.getValue()));
            }
            return object;
        }
        if (value instanceof WritableNativeArray) {
            JsonArray array = new JsonArray();
            for (Object item : ((WritableNativeArray) value).values) {
                array.add(toJson(item));
            }
            return array;
        }
        throw new IllegalArgumentException("Cannot convert argument of type " + value.getClass());
    }

    /** JSON as native code receives it: numbers as Double, objects as maps, arrays as arrays. */
    static Object fromJson(JsonElement json) {
        if (json.isJsonNull()) {
            return null;
        }
        if (json.isJsonObject()) {
            WritableNativeMap map = new WritableNativeMap();
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                map.values.put(entry.getKey(), fromJson(entry.getValue()));
            }
            return map;
        }
        if (json.isJsonArray()) {
            WritableNativeArray array = new WritableNativeArray();
            for (JsonElement item : json.getAsJsonArray()) {
                array.values.add(fromJson(item));
            }
            return array;
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            return primitive.getAsDouble();
        }
        return primitive.getAsString();
    }

    /**
     * Converts one JSON argument to a @ReactMethod parameter type; where names the argument in the
     * IllegalArgumentException thrown for a JSON value of the wrong kind.
     */
    static Object toParameter(JsonElement json, Class<?> type, String where) {
        Class<?> boxed = BOXES.getOrDefault(type, type);
        if (!ACCEPTED.contains(boxed)) {
            throw new IllegalArgumentException(where + ": unsupported parameter type " + type.getName());
        }
        Object value = fromJson(json);
        if (value == null) {
            if (type.isPrimitive()) {
                throw new IllegalArgumentException(where + ": null for a " + type.getName());
            }
            return null;
        }
        if (!Number.class.isAssignableFrom(boxed)) {
            return expect(value, boxed, where);
        }
        double number = expect(value, Double.class, where);
        if (boxed == Integer.class) {
            return (int) number;
        }
        if (boxed == Long.class) {
            return (long) number;
        }
        if (boxed == Float.class) {
            return (float) number;
        }
        return number;
    }

    private static final Map<Class<?>, Class<?>> BOXES = Map.of(boolean.class, Boolean.class,
            int.class, Integer.class, long.class, Long.class, float.class, Float.class, double.class, Double.class);
    private static final List<Class<?>> ACCEPTED = List.of(Boolean.class, Integer.class, Long.class, Float.class,
            Double.class, String.class, ReadableMap.class, ReadableArray.class);

    private static <T> T expect(Object value, Class<T> type, String where) {
        if (!type.isInstance(value)) {
            throw new IllegalArgumentException(where + ": expected " + type.getSimpleName() + ", got " + write(value));
        }
        return type.cast(value);
    }
}
