// Stand-in for Huawei's HMS Scan Kit result callback: the real kit is a vendor SDK, not served here.
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {
    void onResult(HmsScan[] result);
}
