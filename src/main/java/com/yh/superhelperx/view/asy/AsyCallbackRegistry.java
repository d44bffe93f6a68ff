/*
 * Keeps one AsyCallback per string key in a process-wide singleton that the holder class creates
 * lazily. register keeps the first callback for a key and ignores later ones until unregister
 * removes it. getCallback throws when the key has no callback.
 */
package com.yh.superhelperx.view.asy;

import java.util.HashMap;
import java.util.Map;

public class AsyCallbackRegistry {
    public Map<String, AsyCallback> callbacks = new HashMap<>();

    public void register(String key, AsyCallback callback) {
        if (!callbacks.containsKey(key)) {
            callbacks.put(key, callback);
        }
    }

    public void unregister(String key) {
        callbacks.remove(key);
    }

    public static AsyCallbackRegistry getInstance() {
        return InstanceHolder.getInstance();
    }

    public AsyCallback getCallback(String tag) throws Exception {
        AsyCallback callback = callbacks.get(tag);
        if (callback == null) throw new Exception();
        return callback;
    }

    public void clear() {
        callbacks.clear();
    }

    private static class InstanceHolder {
        public final static AsyCallbackRegistry INSTANCE = new AsyCallbackRegistry();

        public static AsyCallbackRegistry getInstance() {
            return INSTANCE;
        }
    }
}
