/*
 * Keeps the image cache directory in the same package-named private preferences file, under its
 * own key CACH_DIR_TAG. DiskCache reads it once when it is built and uses the app cache directory
 * when it is null.
 */
package com.baidu.duer.net.image;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.duer.net.NetTool;

public class ImageConfig {
    public static final String CACH_DIR_TAG = "CACH_DIR_TAG";

    public static SharedPreferences getSharePref(){
        Context cx = NetTool.getInstance().getContext();
        SharedPreferences share = cx.getSharedPreferences(cx.getPackageName(),Context.MODE_PRIVATE);
        return share;
    }

    public static void putCacheDir(String dir){
        getSharePref().edit().putString(CACH_DIR_TAG, dir).apply();
    }

    public static String getCacheDir(){
        return getSharePref().getString(CACH_DIR_TAG, null);
    }

}
