/*
 * Configures and runs file downloads through a builder: the static init methods reject a null
 * Context and return a DownloadTask, whose setters record the URL, target path and name,
 * parameters and listener. create builds an OkHttpDownloader from those values, supplying a
 * single-thread executor when none was given, and start creates it lazily before downloading. A
 * downloader already built keeps the values it was created with, except that start passes url,
 * savePath and param again.
 */
package com.tuya.tyutils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tuya.tyutils.tyfiledownloader.Downloader;
import com.tuya.tyutils.tyfiledownloader.OkHttpDownloader;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TYFileDownloader {

    public static DownloadTask init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        return new DownloadTask().init(context);
    }

    public static DownloadTask init(Context context, ExecutorService executorService) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        return new DownloadTask().init(context, executorService);
    }

    /**
     * The task must have run create or start first, since cancel goes to its downloader.
     */
    public static void cancel(DownloadTask downloadTask) {
        downloadTask.cancel();
    }


    public static class DownloadTask {
        public Context context;
        public ExecutorService executorService;
        /**
         * Empty defaults mean an unset field reaches the downloader as an empty string rather than
         * null.
         */
        public String url = "";
        public String savePath = "";
        public String saveName = "";
        public Map<String, String> param = new HashMap<>();
        public Downloader.OnDownloaderListener listener;
        public OkHttpDownloader downloader = null;

        private DownloadTask() {
        }

        public DownloadTask init(Context context) {
            this.context = context;
            return this;
        }

        public DownloadTask init(Context context, ExecutorService executorService) {
            this.context = context;
            this.executorService = executorService;
            return this;
        }

        public DownloadTask setUrl(@NonNull String url) {
            this.url = url;
            try {
                final URL url1 = new URL(url);
                // The name is derived only when none is set, so savePath(path, name) called before
                // setUrl keeps its name; it is the last segment of the URL path, e.g. "b.zip".
                if (TextUtils.isEmpty(saveName)) {
                    final String path = url1.getPath();
                    saveName = path.substring(path.lastIndexOf('/') + 1);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            return this;
        }

        public DownloadTask savePath(String savePath, String saveName) {
            this.savePath = savePath;
            this.saveName = saveName;
            return this;
        }

        public DownloadTask savePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public DownloadTask setParams(Map<String, String> param) {
            this.param = param;
            return this;
        }

        public DownloadTask setListener(Downloader.OnDownloaderListener listener) {
            this.listener = listener;
            return this;
        }

        public DownloadTask create() {
            if (executorService == null) {
                // Each task without a supplied executor gets its own single-thread executor.
                executorService = Executors.newSingleThreadExecutor();
            }
            downloader =  new OkHttpDownloader(context, executorService, url, savePath, saveName, param);
            downloader.setListener(listener);
            return this;
        }


        public DownloadTask start() {
            // Lazily builds the downloader, so calling create first is optional.
            if (downloader == null) {
                create();
            }
            // Always passes 0L together with the current url, savePath and param.
            downloader.download(url, savePath, 0L, param);
            return this;
        }

        public void cancel() {
            downloader.cancelDownload();
        }
    }
}
