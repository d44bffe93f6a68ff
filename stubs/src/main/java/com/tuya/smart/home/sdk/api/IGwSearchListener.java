// Stand-in for the Tuya Home SDK's IGwSearchListener (closed cloud SDK, not served).
package com.tuya.smart.home.sdk.api;

import com.tuya.smart.android.hardware.bean.HgwBean;

public interface IGwSearchListener {
    void onDevFind(HgwBean hgwBean);
}
