/*
 * Sizes for decoding an image no larger than its view needs: the image's own size (read from the
 * stream's header, the stream marked so it can be reset), the view's size, and the power-of-two
 * sample size that fits the one to the other.
 */
package com.baidu.duer.net.image;

import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;

public class ImageUtils {

    public static class ImageSize {
        public final int width;
        public final int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static ImageSize getImageSize(InputStream in) {
        if (in.markSupported()) {
            in.mark(Integer.MAX_VALUE);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        return new ImageSize(options.outWidth, options.outHeight);
    }

    /** The view's measured size, else its layout size, else the screen's. */
    public static ImageSize getImageViewSize(ImageView view) {
        int width = view.getWidth();
        int height = view.getHeight();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (width <= 0 && params != null) {
            width = params.width;
        }
        if (height <= 0 && params != null) {
            height = params.height;
        }
        if (width <= 0) {
            width = view.getResources().getDisplayMetrics().widthPixels;
        }
        if (height <= 0) {
            height = view.getResources().getDisplayMetrics().heightPixels;
        }
        return new ImageSize(width, height);
    }

    public static int calculateInSampleSize(ImageSize image, ImageSize view) {
        int sample = 1;
        if (image.width <= 0 || image.height <= 0) {
            return sample;
        }
        while (image.width / (sample * 2) >= view.width && image.height / (sample * 2) >= view.height) {
            sample *= 2;
        }
        return sample;
    }
}
