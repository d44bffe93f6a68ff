// Stand-in for the EZVIZ SDK's BaseException: the real SDK is a vendor AAR with native code, in no registry.
package com.videogo.exception;

import com.videogo.errorlayer.ErrorInfo;

/** An EZVIZ SDK call that failed, with the SDK's error code. */
public class BaseException extends Exception {
    private final int errorCode;

    public BaseException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public ErrorInfo getErrorInfo() {
        return new ErrorInfo(errorCode, getMessage());
    }
}
