/*
 * Keeps the network cache directory path in the app's private SharedPreferences file, named after
 * the package, under the key CACH_DIR_NET_TAG. getCacheDir returns null until putCacheDir has
 * stored a value.
 */
package com.baidu.duer.net.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.duer.net.NetTool;

public class NetConfig {
    public static final String CACH_DIR_NET_TAG = "CACH_DIR_NET_TAG";

    public static SharedPreferences getSharePref() {
        Context cx = NetTool.getInstance().getContext();
        SharedPreferences share = cx.getSharedPreferences(cx.getPackageName(), Context.MODE_PRIVATE);
        return share;
    }

    public static void putCacheDir(String dir) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getCacheDir call right after sees the new path.
        getSharePref().edit().putString(CACH_DIR_NET_TAG, dir).apply();
    }

    public static String getCacheDir() {
        return getSharePref().getString(CACH_DIR_NET_TAG, null);
    }

}
