// Stand-in for Huawei's HMS Scan Kit error callback: the real kit is a vendor SDK, not served here.
package com.huawei.hms.hmsscankit;

public interface OnErrorCallback {
    void onError(int errorCode);
}
