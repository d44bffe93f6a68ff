// Stand-in for the EZVIZ SDK's EZDeviceStreamDownload: the real SDK is a vendor AAR with native code, in no registry.
package com.videogo.stream;

import android.os.Handler;
import android.os.Looper;

import com.videogo.openapi.EZMedia;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;

/**
 * Downloads a recording from the camera's card into an MP4 file, at SPEED times the pace it plays
 * (a two-minute recording takes 15 s), on the main looper's clock. It fails (asynchronously, like the
 * SDK) for a camera not on the account or offline (START), a wrong secret key on an encrypted
 * camera (VERIFYCODE), or no such recording on the card (DOWNLOAD). stop() ends it with no callback.
 */
public class EZDeviceStreamDownload {
    public static final int SPEED = 8;
    private final String filePath;
    private final String deviceSerial;
    private final EZDeviceRecordFile file;
    private final Handler clock = new Handler(Looper.getMainLooper());
    private EZOpenSDKListener.EZStreamDownloadCallback callback;
    private String secretKey;

    public EZDeviceStreamDownload(String filePath, String deviceSerial, int cameraNo, EZDeviceRecordFile file) {
        this.filePath = filePath;
        this.deviceSerial = deviceSerial;
        this.file = file;
    }

    public void setStreamDownloadCallback(EZOpenSDKListener.EZStreamDownloadCallback callback) {
        this.callback = callback;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void start() {
        EZDeviceInfo info = EZOpenSDK.device(deviceSerial);
        if (info == null || !info.online) {
            fail(EZOpenSDKListener.EZStreamDownloadError.ERROR_EZSTREAM_DOWNLOAD_START, EZOpenSDK.ERROR_DEVICE_OFFLINE);
        } else if (info.isEncrypt() && !info.verifyCode.equals(secretKey)) {
            fail(EZOpenSDKListener.EZStreamDownloadError.ERROR_EZSTREAM_DOWNLOAD_VERIFYCODE, 400036);
        } else if (file == null || EZOpenSDK.recordAt(deviceSerial, file.getStartTime().getTimeInMillis()) == null) {
            fail(EZOpenSDKListener.EZStreamDownloadError.ERROR_EZSTREAM_DOWNLOAD, 380061);
        } else {
            final long millis = file.getStopTime().getTimeInMillis() - file.getStartTime().getTimeInMillis();
            clock.postDelayed(() -> {
                if (callback == null) {
                    return;
                }
                if (EZMedia.writeMp4(filePath, millis)) {
                    callback.onSuccess(filePath);
                } else {
                    callback.onError(EZOpenSDKListener.EZStreamDownloadError.ERROR_EZSTREAM_DOWNLOAD_SYSTRANSFORM);
                }
            }, millis / SPEED);
        }
    }

    private void fail(EZOpenSDKListener.EZStreamDownloadError error, int code) {
        clock.post(() -> {
            if (callback instanceof EZOpenSDKListener.EZStreamDownloadCallbackEx) {
                ((EZOpenSDKListener.EZStreamDownloadCallbackEx) callback).onErrorCode(code);
            }
            if (callback != null) {
                callback.onError(error);
            }
        });
    }

    public void stop() {
        clock.removeCallbacksAndMessages(null);
    }
}
