/*
 * Base of the central-control devices: holds the device id, the product's standard config read
 * from the SDK's local data, and a device instance to publish through. publishCommands turns
 * standard codes into dps through the config's functions (DpValueConverter), or, for a code the
 * config lacks, through the product schema's dp of that code.
 */
package com.tuya.smart.centralcontrol;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.ProductBean;
import com.tuya.smart.sdk.bean.ProductStandardConfig;

import java.util.HashMap;
import java.util.Map;

public class TuyaBaseDevice {
    protected final String deviceId;
    /** Null when the device or its product's standard config is not in the local data. */
    protected ProductStandardConfig standardConfig;
    private final ITuyaDevice device;

    public TuyaBaseDevice(String deviceId) {
        this.deviceId = deviceId;
        ITuyaHomeDataManager data = PluginManager.service(ITuyaDevicePlugin.class).getDataInstance();
        DeviceBean bean = data == null ? null : data.getDeviceBean(deviceId);
        standardConfig = bean == null ? null : data.getStandardProductConfig(bean.getProductId());
        device = TuyaHomeSdk.newDeviceInstance(deviceId);
    }

    /** Sends standard-code values ({"bright_value_v2": 500}) as the dps they map to. */
    protected void publishCommands(HashMap<String, Object> commands, IResultCallback callback) {
        Map<String, Object> dps = new HashMap<>();
        for (Map.Entry<String, Object> command : commands.entrySet()) {
            Map<String, Object> converted = toDps(command.getKey(), command.getValue());
            if (converted.isEmpty()) {
                callback.onError("-1", "This device not support such function.");
                return;
            }
            dps.putAll(converted);
        }
        publishDps(JSON.toJSONString(dps), callback);
    }

    private Map<String, Object> toDps(String code, Object value) {
        if (standardConfig != null && standardConfig.functionSchemaList != null) {
            for (ProductStandardConfig.FunctionSchemaBean function : standardConfig.functionSchemaList) {
                if (code.equals(function.standardCode)) {
                    return new DpValueConverter().convertFunction(function, value);
                }
            }
        }
        Map<String, Object> dps = new HashMap<>();
        ITuyaHomeDataManager data = PluginManager.service(ITuyaDevicePlugin.class).getDataInstance();
        DeviceBean bean = data == null ? null : data.getDeviceBean(deviceId);
        ProductBean product = bean == null ? null : data.getProductBean(bean.getProductId());
        SchemaBean schema = product == null ? null : product.getSchemaInfo().getDpCodeSchemaMap().get(code);
        if (schema != null) {
            dps.put(schema.id, value);
        }
        return dps;
    }

    protected void publishDps(String dps, IResultCallback callback) {
        if (device == null) {
            callback.onError("-1", "can not find device: " + deviceId);
            return;
        }
        device.publishDps(dps, callback);
    }

    protected void registerDevListener(IDevListener listener) {
        if (device != null) {
            device.registerDevListener(listener);
        }
    }
}
