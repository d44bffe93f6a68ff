// Stand-in for the EZVIZ SDK's ErrorInfo: the real SDK is a vendor AAR with native code, in no registry.
package com.videogo.errorlayer;

/** Why an SDK call or a player failed: the SDK's error code and its description. */
public class ErrorInfo {
    public int errorCode;
    public String description;

    public ErrorInfo(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    @Override
    public String toString() {
        return "ErrorInfo{errorCode=" + errorCode + ", description=" + description + "}";
    }
}
