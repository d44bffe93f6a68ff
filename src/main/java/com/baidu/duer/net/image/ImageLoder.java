/*
 * Shows network images in an ImageView through an optional cache. displayImage first asks the
 * ImageCache, which is a DoubleCache unless replaced. On a miss it starts an asynchronous
 * OkHttpUtils request. The response is decoded in parseNetworkResponse at a sample size fitted to
 * the view, stored in the cache, and handed to onResponse, which sets it or falls back to the
 * error resource. setCachDir only records a directory in ImageConfig, so only DiskCache instances
 * built afterwards use it.
 */
package com.baidu.duer.net.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.duer.net.image.cache.DoubleCache;
import com.baidu.duer.net.image.cache.ImageCache;
import com.baidu.duer.net.utils.CloseUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

public class ImageLoder {

    public static volatile ImageLoder instance;

    public ImageCache imageCache;

    public void cancel(String url) {
        OkHttpUtils.getInstance().cancelTag(url);
    }

    /**
     * Every instance starts with a fresh DoubleCache; setImageCache swaps it, and the swap applies
     * only to later displayImage calls.
     */
    public ImageLoder() {
        imageCache = new DoubleCache();
    }

    public void setImageCache(ImageCache imageCache) {
        this.imageCache = imageCache;
    }

    /**
     * The lazy singleton re-checks null inside the class lock, so two threads that both pass the
     * first check still create only one instance.
     */
    public static ImageLoder getInstance() {
        if (instance == null) {
            synchronized (ImageLoder.class) {
                if (instance == null) {
                    instance = new ImageLoder();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the body once to measure the image, then needs the stream back at its start to decode
     * it. Returns null on any failure, which makes displayImage show errorRes.
     */
    private Bitmap responseToStream(final Response response, final ImageView imageView, String url) {
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            inputStream = response.body().byteStream();
            // The sample size compares the measured image bounds with the view size and is later
            // passed to the decoder.
            int sampleSize = ImageUtils.calculateInSampleSize(ImageUtils.getImageSize(inputStream),
                    ImageUtils.getImageViewSize(imageView));
            try {
                // If the stream cannot be rewound, a second synchronous request for the same url
                // supplies a new stream. If that request also throws IOException, null is returned
                // before any decoding.
                inputStream.reset();
            } catch (IOException e) {
                // the stream cannot be rewound, so it is fetched again
                try {
                    inputStream = OkHttpUtils.get().url(url).build().execute().body().byteStream();
                } catch (IOException e1) {
                    return null;
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This is a full decode, not a bounds-only pass. For example, a 2000x1600 image with
            // inSampleSize 4 decodes to about 500x400.
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            // Any exception in this block is swallowed, so bitmap stays null.
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        } catch (Exception e) {
        } finally {
            if (inputStream != null) {
                CloseUtil.close(inputStream);
            }
        }
        return bitmap;
    }

    /**
     * 加载图片
     *
     * @param imageView
     * @param url       图片的地址
     * @param errorRes  加载失败时显示的图片
     */
    public void displayImage(final ImageView imageView, final String url, final int errorRes,
                             final boolean needCache) {
        // The lookup runs on the calling thread. With the default DoubleCache, a memory miss means
        // the disk file is decoded here too.
        if (needCache) {
            Bitmap bitmap = imageCache.get(url);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                return;
            }
        }
        // The request is tagged with its url, which cancel(url) looks for. The value returned from
        // parseNetworkResponse is the one onResponse receives.
        OkHttpUtils.get().url(url).tag(url).build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response) throws Exception {
                Bitmap bitmap = responseToStream(response, imageView, url);
                // Only non-null bitmaps are cached. A failed decode leaves no entry, so the next
                // call goes to the network again.
                if (needCache && bitmap != null) {
                    imageCache.put(url, bitmap);
                }
                return bitmap;
            }

            @Override
            public void onError(Call call, Exception e) {
                imageView.setImageResource(errorRes);
            }

            @Override
            public void onResponse(Object o) {
                // A null result means the download or decode failed, and errorRes is shown, as it
                // is in onError.
                if (o == null) {
                    imageView.setImageResource(errorRes);
                } else {
                    Bitmap bitmap = (Bitmap) o;
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        imageView.setImageResource(errorRes);
                    }
                }
            }
        });
    }

    /**
     * 设置缓存文件夹，如果设置为null 则使用默认文件夹
     *
     * @param path
     */
    public void setCachDir(String path) {
        // A null or empty path returns early and leaves the stored directory unchanged.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The path is stored only when external storage reports "mounted" and the directory exists
        // after mkdirs. Otherwise the call has no effect.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            File cach = new File(path);
            if (!cach.exists()) {
                cach.mkdirs();
            }
            if (cach.exists()) {
                ImageConfig.putCacheDir(path);
            }
        }
    }

}
