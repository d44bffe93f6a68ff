// Stand-in for the Tuya Home SDK's ShareIdBean (closed cloud SDK, not served): the device ids of a share.
package com.tuya.smart.sdk.bean;

import java.util.ArrayList;
import java.util.List;

public class ShareIdBean {
    private List<String> devIds = new ArrayList<>();

    public List<String> getDevIds() {
        return devIds;
    }

    public void setDevIds(List<String> devIds) {
        this.devIds = devIds;
    }
}
