/*
 * Where the SDK keeps its files: a base directory (given, or the app's files dir) with a cache, a
 * resource (scripts and UI packages) and an IR code directory.
 */
package cn.com.broadlink.base;

import android.content.Context;

import java.io.File;

public class BLFileStorageUtils {
    public static String basePath;
    public static String cacheDir;
    public static String resourceDir;
    public static String irCodeDir;

    public static void init(Context context, String path) {
        basePath = path != null ? path : new File(context.getFilesDir(), "broadlink").getPath();
        cacheDir = basePath + File.separator + "cache";
        resourceDir = basePath + File.separator + "script";
        irCodeDir = basePath + File.separator + "ircode";
        for (String dir : new String[]{basePath, cacheDir, resourceDir, irCodeDir}) {
            new File(dir).mkdirs();
        }
    }

    /** A resource downloaded for a device (its script or UI package). */
    public static String getResourceFilePath(String name) {
        return resourceDir + File.separator + name;
    }

    /** A resource shipped with the SDK's defaults. */
    public static String getDefaultFilePath(String name) {
        return basePath + File.separator + "default" + File.separator + name;
    }

    public static String getFilePath(String name) {
        return basePath + File.separator + name;
    }
}
