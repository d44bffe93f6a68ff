/*
 * Keeps bitmaps as files in one directory, each named by the key's hashCode. The directory comes
 * from ImageConfig or defaults to the app cache directory, and it is fixed when the object is
 * built. get decodes the matching file, put compresses into it, and clear deletes the directory's
 * files.
 */
package com.baidu.duer.net.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.duer.net.NetTool;
import com.baidu.duer.net.image.ImageConfig;
import com.baidu.duer.net.utils.CloseUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class DiskCache implements ImageCache {

    /**
     * File paths are made by plain string concatenation with the hash, so this value must end with
     * a separator. getDefaultCachDir adds one, and the constructor adds one to a path stored
     * through ImageConfig when it is missing.
     */
    public String cachDir = null;

    public DiskCache() {
        cachDir = ImageConfig.getCacheDir();
        // With no stored path the default is used. Otherwise the stored folder is created if it is
        // missing, and any exception from that is ignored.
        if (cachDir == null) {
            cachDir = getDefaultCachDir();
        } else {
            if (!cachDir.endsWith(File.separator)) {
                cachDir += File.separator;
            }
            try {
                File cachFolder = new File(cachDir);
                if (!cachFolder.exists()) {
                    cachFolder.mkdirs();
                }

            } catch (Exception e) {
            }
        }
    }

    private String getDefaultCachDir() {
        Context cx = NetTool.getInstance().getContext();
        String defaultCach = cx.getCacheDir().getPath();
        if (!defaultCach.endsWith(File.separator)) {
            defaultCach += File.separator;
        }
        return defaultCach;
    }

    @Override
    public void clear() {
        // Deletes only the direct children of the folder. listFiles returns null when the path is
        // not a readable directory, so that case does nothing, and failed deletes are ignored.
        File cachFolder = new File(cachDir);
        if (cachFolder.exists()) {
            File[] files = cachFolder.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    @Override
    public Bitmap get(String key) {
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        Bitmap bitmap = null;
        try {
            // For example, the key "a" has hashCode 97, so its file is cachDir + "97". Hash codes
            // can be negative, and two keys with the same hash share one file.
            String file = cachDir + key.hashCode();
            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);
            // A missing file raises FileNotFoundException and gives null. Content that cannot be
            // decoded also makes decodeStream return null.
            bitmap = BitmapFactory.decodeStream(bis);
        } catch (FileNotFoundException e) {
        } finally {
            if (fis != null) {
                CloseUtil.close(fis);
            }
            if (bis != null) {
                CloseUtil.close(bis);
            }
        }
        return bitmap;
    }

    @Override
    public void put(String key, Bitmap bitmap) {
        FileOutputStream fos = null;
        try {
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            // JPEG is the default. PNG is chosen only when the key ends exactly in ".png", so a
            // url with a query string after ".png" is saved as JPEG.
            if (key.endsWith(".jpg") || key.endsWith(".jpeg")) {
                format = Bitmap.CompressFormat.JPEG;
            } else if (key.endsWith(".png")) {
                format = Bitmap.CompressFormat.PNG;
            }
            // Any existing file for the same hash is overwritten.
            fos = new FileOutputStream(cachDir + key.hashCode());
            bitmap.compress(format, 100, fos);
        } catch (FileNotFoundException e) {
        } finally {
            if (fos != null) {
                CloseUtil.close(fos);
            }
        }
    }

}
