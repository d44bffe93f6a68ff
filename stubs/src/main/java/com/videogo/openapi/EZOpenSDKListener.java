// Stand-in for the EZVIZ SDK's EZOpenSDKListener: the real SDK is a vendor AAR with native code, in no registry.
package com.videogo.openapi;

/** The SDK's listeners: a stream download's (or a local record's) outcome. */
public class EZOpenSDKListener {
    public enum EZStreamDownloadError {
        ERROR_EZSTREAM_DOWNLOAD_START,
        ERROR_EZSTREAM_DOWNLOAD_STOP,
        ERROR_EZSTREAM_DOWNLOAD_VERIFYCODE,
        ERROR_EZSTREAM_DOWNLOAD_SYSTRANSFORM,
        ERROR_EZSTREAM_DOWNLOAD_MAX_CONNECTIONS,
        ERROR_EZSTREAM_DOWNLOAD
    }

    public interface EZStreamDownloadCallback {
        void onSuccess(String filePath);

        void onError(EZStreamDownloadError error);
    }

    /** A callback that also hears the SDK's numeric error code. */
    public abstract static class EZStreamDownloadCallbackEx implements EZStreamDownloadCallback {
        public abstract void onErrorCode(int errorCode);
    }
}
