// Stand-in for the Tuya family BizBundle's service (closed BizBundle, not served): the current home that other bundles read.
package com.tuya.smart.commonbiz.bizbundle.family.api;

import com.tuya.smart.api.service.MicroService;

public abstract class AbsBizBundleFamilyService extends MicroService {
    private long currentHomeId;
    private String currentHomeName;

    public long getCurrentHomeId() {
        return currentHomeId;
    }

    public String getCurrentHomeName() {
        return currentHomeName;
    }

    public void shiftCurrentFamily(long homeId, String name) {
        currentHomeId = homeId;
        currentHomeName = name;
    }
}
