// Stand-in for Tuya's tyutils file downloader interface (closed library, not served).
package com.tuya.tyutils.tyfiledownloader;

import java.util.Map;

public interface Downloader {
    /** Told on the main thread. */
    interface OnDownloaderListener {
        void onStart(String url);

        void onProgress(long downloaded, long total);

        void onSuccess(String path);

        void onFailure(int code, String message);

        void onCancel();
    }

    void download(String url, String savePath, long startPosition, Map<String, String> params);

    void cancelDownload();
}
