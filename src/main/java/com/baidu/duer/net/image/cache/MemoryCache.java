/*
 * Keeps bitmaps in an LruCache whose budget is one eighth of the maximum heap and whose size unit
 * is bitmap bytes.
 */
package com.baidu.duer.net.image.cache;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.util.LruCache;

public class MemoryCache implements ImageCache {

    public LruCache<String, Bitmap> mLruCache;

    @TargetApi(12)
    public MemoryCache() {
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // For example, a 256 MB maximum heap gives a 32 MB budget.
        int cacheSize = maxMemory / 8;
        mLruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            public int sizeOf(String key, Bitmap value) {
                // An entry counts as its pixel bytes. A 100x100 ARGB_8888 bitmap has 400 bytes per
                // row, so it counts as 40000.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    @Override
    public void clear() {
        mLruCache.evictAll();
    }

    @Override
    public Bitmap get(String key) {
        return mLruCache.get(key);
    }

    @Override
    public void put(String key, Bitmap bitmap) {
        // An existing entry is never replaced, and null bitmaps are skipped. The get call here
        // also marks an existing entry as recently used.
        if (get(key) == null && bitmap != null) {
            mLruCache.put(key, bitmap);
        }
    }

}
