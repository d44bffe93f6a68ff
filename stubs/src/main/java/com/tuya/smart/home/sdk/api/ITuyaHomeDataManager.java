// Stand-in for the Tuya Home SDK's ITuyaHomeDataManager (closed cloud SDK, not served): the device and product data held on the phone.
package com.tuya.smart.home.sdk.api;

import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.ProductBean;
import com.tuya.smart.sdk.bean.ProductStandardConfig;

import java.util.Map;

public interface ITuyaHomeDataManager {
    DeviceBean getDeviceBean(String devId);

    GroupBean getGroupBean(long groupId);

    ProductBean getProductBean(String productId);

    ProductStandardConfig getStandardProductConfig(String productId);

    IStandardConverter getStandardConverter();

    /** Turns dps keyed by dp id into dps keyed by dp code, through the device's product schema. */
    interface IStandardConverter {
        Map<String, Object> convertIdToCodeMap(Map<String, Object> dps, String devId);
    }
}
