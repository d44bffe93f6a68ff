/*
 * Keeps the current home id, starting at 0: shiftCurrentFamily lets the superclass switch first,
 * then stores the id that getCurrentHomeId returns.
 */
package com.valmevio.smartlife.camera.tuya;

import com.tuya.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService;

public class BizBundleFamilyServiceImpl extends AbsBizBundleFamilyService {

    public long homeId = 0;

    @Override
    public long getCurrentHomeId() {
        return homeId;
    }

    @Override
    public void shiftCurrentFamily(long homeId, String name) {
        super.shiftCurrentFamily(homeId, name);
        this.homeId = homeId;
    }
}
