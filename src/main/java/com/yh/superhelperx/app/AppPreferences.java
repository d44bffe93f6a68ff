/*
 * String and boolean settings kept in a private SharedPreferences file of the application. The file
 * is named by the MD5 of the given name and every key is stored as its MD5 (both of the UTF-8
 * text), so a subclass can remove a key by writing to that file directly.
 */
package com.yh.superhelperx.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.yh.superhelperx.util.UtilMD5;

public class AppPreferences {
    public SharedPreferences preferences;

    public AppPreferences(String name) {
        preferences = AppApplication.INSTANCE.getSharedPreferences(md5(name), Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(md5(key), value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(md5(key), defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(md5(key), value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(md5(key), defValue);
    }

    private static String md5(String text) {
        return UtilMD5.getMD5(text, "UTF-8");
    }
}
