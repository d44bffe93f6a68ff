// Stand-in for Tuya's UI config loader (closed UI kit, not served; the real one reads the app's packed UI configs): configs are JSON by id, put with setConfig, read into a bean with Gson.
package com.tuya.smart.loader;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.Map;

public final class UiConfigLoader {
    private static final Map<String, String> CONFIGS = new HashMap<>();
    private static final Gson GSON = new Gson();

    private UiConfigLoader() {
    }

    /** null json removes the config. */
    public static synchronized void setConfig(String id, String json) {
        if (json == null) {
            CONFIGS.remove(id);
        } else {
            CONFIGS.put(id, json);
        }
    }

    /** The config under that id as the given type; null when there is none or it doesn't parse. */
    public static <T> T getConfig(String id, Class<T> type) {
        String json;
        synchronized (UiConfigLoader.class) {
            json = CONFIGS.get(id);
        }
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
