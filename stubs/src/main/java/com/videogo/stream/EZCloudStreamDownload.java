// Stand-in for the EZVIZ SDK's EZCloudStreamDownload: the real SDK is a vendor AAR with native code, in no registry.
package com.videogo.stream;

import android.os.Handler;
import android.os.Looper;

import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.bean.EZCloudRecordFile;

/** Downloads a cloud recording: the account has no cloud storage, so none is there to download. */
public class EZCloudStreamDownload {
    private final Handler clock = new Handler(Looper.getMainLooper());
    private EZOpenSDKListener.EZStreamDownloadCallback callback;

    public EZCloudStreamDownload(String filePath, EZCloudRecordFile file) {
    }

    public void setStreamDownloadCallback(EZOpenSDKListener.EZStreamDownloadCallback callback) {
        this.callback = callback;
    }

    public void setSecretKey(String secretKey) {
    }

    public void start() {
        clock.post(() -> {
            if (callback != null) {
                callback.onError(EZOpenSDKListener.EZStreamDownloadError.ERROR_EZSTREAM_DOWNLOAD);
            }
        });
    }

    public void stop() {
        clock.removeCallbacksAndMessages(null);
    }
}
