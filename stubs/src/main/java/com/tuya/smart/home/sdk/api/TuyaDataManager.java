// Stand-in for the Tuya Home SDK's local device data (closed cloud SDK, not served): devices land here with a home's details or a pairing, and leave at logout.
package com.tuya.smart.home.sdk.api;

import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.ProductBean;
import com.tuya.smart.sdk.bean.ProductStandardConfig;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.TuyaCloud;

public class TuyaDataManager implements ITuyaHomeDataManager {
    private final Map<String, DeviceBean> devices = new LinkedHashMap<>();
    private final Map<Long, GroupBean> groups = new LinkedHashMap<>();

    synchronized void put(List<DeviceBean> beans) {
        for (DeviceBean bean : beans) {
            devices.put(bean.devId, bean);
        }
    }

    synchronized void putGroups(List<GroupBean> beans) {
        for (GroupBean bean : beans) {
            groups.put(bean.id, bean);
        }
    }

    public synchronized void clear() {
        devices.clear();
        groups.clear();
    }

    synchronized void remove(String devId) {
        devices.remove(devId);
    }

    @Override
    public synchronized DeviceBean getDeviceBean(String devId) {
        DeviceBean bean = devices.get(devId);
        // a device removed in the cloud is gone from here too
        if (bean != null && TuyaCloud.device(devId) == null) {
            devices.remove(devId);
            return null;
        }
        return bean;
    }

    @Override
    public synchronized GroupBean getGroupBean(long groupId) {
        return groups.get(groupId);
    }

    @Override
    public ProductBean getProductBean(String productId) {
        return productId == null ? null : TuyaCloud.product(productId);
    }

    @Override
    public ProductStandardConfig getStandardProductConfig(String productId) {
        return productId == null ? null : TuyaCloud.standard(productId);
    }

    @Override
    public IStandardConverter getStandardConverter() {
        return (dps, devId) -> {
            Map<String, Object> codes = new LinkedHashMap<>();
            DeviceBean device = getDeviceBean(devId);
            ProductBean product = device == null ? null : getProductBean(device.productId);
            if (product == null) {
                return codes;
            }
            for (Map.Entry<String, Object> entry : dps.entrySet()) {
                SchemaBean schema = product.getSchemaInfo().getSchemaMap().get(entry.getKey());
                if (schema != null) {
                    codes.put(schema.code, entry.getValue());
                }
            }
            return codes;
        };
    }
}
