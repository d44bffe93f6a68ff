/*
 * Wraps the private preferences file "smartlife_info" and reads and writes values of different
 * types under string keys. Reads pick the typed getter from the runtime type of the default value.
 * Writes pick the typed putter from the value's type, and every write is committed before the
 * method returns. One editor is created in the constructor and reused by all writes.
 */
package com.valmevio.smartlife.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedPreferencesHelper {
    public static String updateKey = "update";
    public SharedPreferences.Editor editor;
    public String prefsName = "smartlife_info";
    public SharedPreferences prefs;

    public SharedPreferencesHelper(Context context) {
        // Mode 0 is MODE_PRIVATE.
        this.prefs = context.getSharedPreferences(this.prefsName, 0);
        this.editor = this.prefs.edit();
    }

    /**
     * The default's type decides which getter runs, so it must match the stored type; for example,
     * an Integer default on a stored String throws ClassCastException.
     */
    public Object get(String key, Object defaultObj) {
        if (defaultObj instanceof String) {
            return this.prefs.getString(key, (String) defaultObj);
        }
        if (defaultObj instanceof Integer) {
            return this.prefs.getInt(key, (Integer) defaultObj);
        }
        if (defaultObj instanceof Boolean) {
            return this.prefs.getBoolean(key, (Boolean) defaultObj);
        }
        if (defaultObj instanceof Float) {
            return this.prefs.getFloat(key, (Float) defaultObj);
        }
        if (defaultObj instanceof Long) {
            return this.prefs.getLong(key, (Long) defaultObj);
        }
        // A null default, or a type not listed above, reads the key as a string with a null
        // fallback.
        return this.prefs.getString(key, null);
    }

    /**
     * Values of other types are stored as their toString text, and a null value throws on that
     * call.
     */
    public void put(String key, Object object) {
        if (object instanceof String) {
            this.editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            this.editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            this.editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            this.editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            this.editor.putLong(key, (Long) object);
        } else {
            this.editor.putString(key, object.toString());
        }
        // commit writes to disk before returning, so a value is readable right after put, but the
        // calling thread is blocked while it writes.
        this.editor.commit();
    }

    /**
     * Removes every key in this file, not only the ones written through this helper.
     */
    public void clear() {
        this.editor.clear();
        this.editor.commit();
    }

    public void remove(String key) {
        this.editor.remove(key);
        this.editor.commit();
    }

    public Boolean contains(String key) {
        return this.prefs.contains(key);
    }

    public Map<String, ?> getAll() {
        return this.prefs.getAll();
    }
}
