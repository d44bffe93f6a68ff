// Stand-in for the EZVIZ SDK's EZProbeDeviceInfoResult: the real SDK is a vendor AAR with native code, in no registry.
package com.videogo.openapi.bean;

import com.videogo.exception.BaseException;

/** What the cloud says of a device about to be set up: no exception when it is online and free, else why not. */
public class EZProbeDeviceInfoResult {
    private final BaseException baseException;

    public EZProbeDeviceInfoResult(BaseException baseException) {
        this.baseException = baseException;
    }

    public BaseException getBaseException() {
        return baseException;
    }
}
