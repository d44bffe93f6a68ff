// Stand-in for the Baidu Map SDK's BitmapDescriptor: the real SDK is a vendor AAR with native map engines, in no registry here.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/** A marker icon. */
public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Frees the icon; markers still using it are drawn without it. */
    public void recycle() {
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
