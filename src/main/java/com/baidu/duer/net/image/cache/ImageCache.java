/*
 * Where decoded images are kept by their URL (in memory, on disk, or both).
 */
package com.baidu.duer.net.image.cache;

import android.graphics.Bitmap;

public interface ImageCache {
    Bitmap get(String url);

    void put(String url, Bitmap bitmap);

    void clear();
}
