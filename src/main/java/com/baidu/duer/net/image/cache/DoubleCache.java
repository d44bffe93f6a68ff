/*
 * Puts a MemoryCache in front of a DiskCache: get tries memory and falls back to disk, while put
 * and clear always go to both.
 */
package com.baidu.duer.net.image.cache;

import android.graphics.Bitmap;

public class DoubleCache implements ImageCache {

    public ImageCache memoryCache = null;
    public DiskCache diskCache = null;

    public DoubleCache() {
        memoryCache = new MemoryCache();
        diskCache = new DiskCache();
    }

    @Override
    public void clear() {
        memoryCache.clear();
        diskCache.clear();
    }

    @Override
    public Bitmap get(String key) {
        Bitmap bitmap = memoryCache.get(key);
        if (bitmap == null) {
            // A disk hit is not copied back into memory, so each repeated hit decodes the file
            // again.
            bitmap = diskCache.get(key);
        }
        return bitmap;
    }

    @Override
    public void put(String key, Bitmap bitmap) {
        memoryCache.put(key, bitmap);
        diskCache.put(key, bitmap);
    }

}
