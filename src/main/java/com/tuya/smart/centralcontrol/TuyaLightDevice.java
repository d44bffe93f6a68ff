/*
 * Translates percent-based light commands (power, brightness, colour temperature, HSV colour,
 * scene, work mode) into device data points, and turns the device's cached dps back into a
 * percent-based LightDataPoint. Outgoing commands first pick the matching function through
 * standardConfig with selectDpCode. They then scale percentages into the product schema's min/max
 * range with toValue and publish through publishCommands or publishDps. Incoming state is read
 * from the home data manager's DeviceBean, converted from ids to codes, and scaled back with
 * toPercent. Most commands report "-1" errors through the callback when standardConfig is null or
 * the function is absent.
 */
package com.tuya.smart.centralcontrol;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.tuya.sdk.core.PluginManager;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.interior.api.ITuyaDevicePlugin;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.ProductBean;
import com.tuya.smart.sdk.bean.ProductStandardConfig;
import com.tuya.smart.sdk.centralcontrol.api.ILightListener;
import com.tuya.smart.sdk.centralcontrol.api.ITuyaLightDevice;
import com.tuya.smart.sdk.centralcontrol.api.bean.DpIdCodeBean;
import com.tuya.smart.sdk.centralcontrol.api.bean.LightDataPoint;
import com.tuya.smart.sdk.centralcontrol.api.constants.LightMode;
import com.tuya.smart.sdk.centralcontrol.api.constants.LightScene;
import com.tuya.smart.sdk.centralcontrol.api.constants.LightType;
import com.tuya.smart.sdk.centralcontrol.parser.bean.LightColourData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 灯控类设备控制，可控属性包含开关、亮度、色温、彩光(HSV)、场景和工作模式。
 */
public class TuyaLightDevice extends TuyaBaseDevice implements ITuyaLightDevice {

    /**
     * The id is handed to the base class; the methods here then use it as deviceId to look up
     * cached device and product data.
     */
    public TuyaLightDevice(String deviceId) {
        super(deviceId);
    }

    /**
     * Scales a 0–100 percent into the raw range declared by the schema of dpCode, using
     * getDpCodeSchemaMap keyed by code. It returns null when the product, schema info, schema or
     * either min/max is missing, and callers treat null as "function not supported". Example:
     * percent 50 with min 10 and max 1000 gives 500.
     */
    private Integer calculateNumericalValue(String dpCode, int percent) {
        Integer value = null;
        ProductBean productBean = getProductBean();
        if (productBean != null) {
            ProductBean.SchemaInfo schemaInfo = productBean.getSchemaInfo();
            if (schemaInfo != null) {
                SchemaBean schemaBean = schemaInfo.getDpCodeSchemaMap().get(dpCode);
                if (schemaBean != null) {
                    // The schema's property is a JSON text; only its "min" and "max" entries are
                    // read, and a missing entry leaves the result null.
                    HashMap<String, Object> propertyMap = JSON.parseObject(schemaBean.property, new TypeReference<HashMap<String, Object>>() {
                    });
                    Integer min = getIntProperty(propertyMap, "min");
                    Integer max = getIntProperty(propertyMap, "max");
                    if (min != null && max != null) {
                        value = toValue(percent, min, max);
                    }
                }
            }
        }
        return value;
    }

    /**
     * Inverse of calculateNumericalValue for reported values. Unlike that method, it looks the
     * schema up in getSchemaMap with the key passed in, which the caller takes from
     * DpIdCodeBean.dpId. It returns null when any piece of schema data or the range is missing.
     * Example: raw 500 with min 10 and max 1000 gives 50.
     */
    private Integer calculatePercentageValue(String dpCode, int value) {
        Integer percent = null;
        ProductBean productBean = getProductBean();
        if (productBean != null) {
            ProductBean.SchemaInfo schemaInfo = productBean.getSchemaInfo();
            if (schemaInfo != null) {
                SchemaBean schemaBean = schemaInfo.getSchemaMap().get(dpCode);
                if (schemaBean != null) {
                    HashMap<String, Object> propertyMap = JSON.parseObject(schemaBean.property, new TypeReference<HashMap<String, Object>>() {
                    });
                    Integer min = getIntProperty(propertyMap, "min");
                    Integer max = getIntProperty(propertyMap, "max");
                    if (min != null && max != null) {
                        percent = toPercent(value, min, max);
                    }
                }
            }
        }
        return percent;
    }

    /**
     * Builds a LightDataPoint from the cached dps of deviceBean. It returns null when there are no
     * dps or the id-to-code conversion yields nothing. Fields whose code is absent, whose value
     * has an unexpected type, or whose scaling fails stay at their LightDataPoint defaults.
     */
    private LightDataPoint convertDps2LightDataPoint(DeviceBean deviceBean) {
        Map<String, Object> dps = deviceBean.getDps();
        if (dps == null || dps.isEmpty()) {
            return null;
        }
        // After this conversion the map keys are standard codes rather than numeric ids, so the
        // loop variable named dpId actually holds a code such as "switch_led".
        Map<String, Object> dpCodes = PluginManager.service(ITuyaDevicePlugin.class).getDataInstance().getStandardConverter()
                .convertIdToCodeMap(dps, deviceId);
        if (dpCodes.isEmpty()) {
            return null;
        }
        LightDataPoint lightDataPoint = new LightDataPoint();
        for (Map.Entry<String, Object> entry : dpCodes.entrySet()) {
            String dpId = entry.getKey();
            Object dpValue = entry.getValue();
            // Entries are processed only when standardConfig has a function whose standardCode
            // equals this key. Without a standardConfig no entry is processed.
            DpIdCodeBean dpIdCodeBean = standardConfig == null ? null : selectDpCode(standardConfig, dpId);
            if (dpIdCodeBean != null) {
                // Plain and "_v2" codes share a branch because selectDpCode already resolved which
                // dp and range apply for this product.
                switch (dpId) {
                    case "switch_led":
                        if (dpValue instanceof Boolean) {
                            lightDataPoint.powerSwitch = (Boolean) dpValue;
                        }
                        break;
                    case "bright_value":
                    case "bright_value_v2":
                        if (dpValue instanceof Integer) {
                            // 亮度上报值转换成百分比
                            Integer percent = calculatePercentageValue(dpIdCodeBean.dpId,
                                    (Integer) dpValue);
                            if (percent != null) {
                                lightDataPoint.brightness = percent;
                            }
                        }
                        break;
                    case "temp_value":
                    case "temp_value_v2":
                        if (dpValue instanceof Integer) {
                            // 色温上报值转换成百分比
                            Integer percent = calculatePercentageValue(dpIdCodeBean.dpId,
                                    (Integer) dpValue);
                            if (percent != null) {
                                lightDataPoint.colorTemperature = percent;
                            }
                        }
                        break;
                    case "colour_data":
                    case "colour_data_v2":
                        if (dpValue instanceof String) {
                            // HSV字段v和s分别改为百分比
                            String colorData = getColorData((String) dpValue, dpIdCodeBean);
                            if (TextUtils.isEmpty(colorData)) {
                                break;
                            }
                            LightColourData lightColourData = JSON.parseObject(colorData,
                                    LightColourData.class);
                            if (lightColourData != null) {
                                // colour_data and colour_data_v2 use different raw ranges, S 0–255
                                // with V 25–255 against S 0–1000 with V 10–1000, so both are
                                // scaled back here and H is left unchanged. Example: colour_data S
                                // 128 gives 50, and V 255 gives 100.
                                int maxS;
                                if (TextUtils.equals(dpId, "colour_data")) {
                                    maxS = 255;
                                    lightColourData.setS(toPercent(lightColourData.getS(), 0, maxS));
                                    lightColourData.setV(toPercent(lightColourData.getV(), 25, 255));
                                } else {
                                    maxS = 1000;
                                    lightColourData.setS(toPercent(lightColourData.getS(), 0, maxS));
                                    lightColourData.setV(toPercent(lightColourData.getV(), 10, 1000));
                                }
                                lightDataPoint.colorHSV = lightColourData;
                            }
                        }
                        break;
                    case "scene_data_v2":
                        // For scene_data_v2 only the first two characters are inspected as the
                        // scene index, matching the index prefix that scene writes. Other prefixes
                        // leave scene unset.
                        if (dpValue instanceof String) {
                            // 根据场景数据前两位序号，设置对应场景
                            String sceneData = String.valueOf(dpValue);
                            if (sceneData.startsWith("00")) {
                                lightDataPoint.scene = LightScene.SCENE_GOODNIGHT;
                            } else if (sceneData.startsWith("01")) {
                                lightDataPoint.scene = LightScene.SCENE_READ;
                            } else if (sceneData.startsWith("02")) {
                                lightDataPoint.scene = LightScene.SCENE_WORK;
                            } else if (sceneData.startsWith("03")) {
                                lightDataPoint.scene = LightScene.SCENE_CASUAL;
                            }
                        }
                        break;
                    case "scene_data":
                        // For scene_data the whole value must equal one of the fixed strings that
                        // scene sends; any other value leaves scene unset.
                        if (dpValue instanceof String) {
                            // 根据不同dpValue，设置对应场景
                            String sceneData = String.valueOf(dpValue);
                            if (sceneData.equals("bd76000168ffff")) {
                                lightDataPoint.scene = LightScene.SCENE_GOODNIGHT;
                            } else if (sceneData.equals("fffcf70168ffff")) {
                                lightDataPoint.scene = LightScene.SCENE_READ;
                            } else if (sceneData.equals("cf38000168ffff")) {
                                lightDataPoint.scene = LightScene.SCENE_WORK;
                            } else if (sceneData.equals("3855b40168ffff")) {
                                lightDataPoint.scene = LightScene.SCENE_CASUAL;
                            }
                        }
                        break;
                    // Only the three known mode strings map to a LightMode, and unknown strings
                    // keep the existing workMode.
                    case "work_mode":
                        if (dpValue instanceof String) {
                            LightMode lightMode = null;
                            switch ((String) dpValue) {
                                case "white":
                                    lightMode = LightMode.MODE_WHITE;
                                    break;
                                case "colour":
                                    lightMode = LightMode.MODE_COLOUR;
                                    break;
                                case "scene":
                                    lightMode = LightMode.MODE_SCENE;
                                    break;
                                default:
                                    break;
                            }
                            if (lightMode != null) {
                                lightDataPoint.workMode = lightMode;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return lightDataPoint;
    }

    /**
     * Finds the status schema whose dpCode matches bean.dpCode and lets DpValueConverter rewrite
     * the raw report. It then returns the entry stored under bean.standardCode, which is expected
     * to be a JSON colour string. It returns an empty string when no status schema matches, and
     * the caller then skips the colour field.
     */
    private String getColorData(String dpValue, DpIdCodeBean bean) {
        for (ProductStandardConfig.StatusSchemaBean dp : standardConfig.statusSchemaList) {
            if (TextUtils.equals(dp.dpCode, bean.dpCode)) {
                DpValueConverter converter = new DpValueConverter();
                Map<String, Object> status = converter.convertStatus(dp,
                        Integer.parseInt(bean.dpId), dpValue);
                Object value = status.get(bean.standardCode);

                return (String) value;
            }
        }
        return "";
    }

    /**
     * String.valueOf turns a missing key into the text "null", which is why that text is treated
     * as absent. Text that is not an integer makes Integer.parseInt throw NumberFormatException.
     */
    private Integer getIntProperty(HashMap<String, Object> propertyMap, String key) {
        String value = String.valueOf(propertyMap.get(key));
        if (TextUtils.equals(value, "null") || TextUtils.isEmpty(value)) {
            return null;
        }
        return Integer.parseInt(value);
    }

    /**
     * Resolves the product through the device's cached DeviceBean, returning null when the data
     * manager or the device is not available.
     */
    private ProductBean getProductBean() {
        ITuyaHomeDataManager dataInstance = PluginManager.service(ITuyaDevicePlugin.class).getDataInstance();
        if (dataInstance == null) {
            return null;
        }
        DeviceBean deviceBean = dataInstance.getDeviceBean(deviceId);
        if (deviceBean == null) {
            return null;
        }
        return dataInstance.getProductBean(deviceBean.getProductId());
    }

    /**
     * Decides whether scene sends only the two-digit scene index. It checks the product named by
     * standardConfig.productId and returns false whenever the config, the data manager or that
     * product is missing.
     */
    private boolean isSigLight() {
        if (standardConfig == null) {
            return false;
        }

        ITuyaHomeDataManager dataInstance = PluginManager.service(ITuyaDevicePlugin.class).getDataInstance();
        if (dataInstance == null) {
            return false;
        }

        ProductBean productBean = dataInstance.getProductBean(standardConfig.productId);
        if (productBean == null) {
            return false;
        }
        return productBean.hasSigMesh();
    }

    /**
     * Single-code form used when reading reports, where the reported code must match standardCode
     * exactly.
     */
    private DpIdCodeBean selectDpCode(ProductStandardConfig config, String standardCode) {
        return selectDpCode(config, standardCode, standardCode);
    }

    /**
     * Returns the dp id and code linked to the first function whose standardCode equals either
     * name, or null if none. A function with an empty relationDpIdMaps yields nothing, and the
     * search moves on to later functions.
     */
    private DpIdCodeBean selectDpCode(ProductStandardConfig config, String standardCode,
                                      String anotherStandardCode) {
        DpIdCodeBean dpIdCodeBean = new DpIdCodeBean();
        for (ProductStandardConfig.FunctionSchemaBean dp : config.functionSchemaList) {
            if (TextUtils.equals(dp.standardCode, standardCode)
                    || TextUtils.equals(dp.standardCode, anotherStandardCode)) {
                dpIdCodeBean.standardCode = dp.standardCode;
                HashMap<String, Object> map = dp.relationDpIdMaps;
                // With exactly two related dps where one is work_mode, the other dp is taken. In
                // every other case the first map entry is taken, and with several entries the pick
                // follows HashMap iteration order.
                if (map.size() != 2 || map.get("work_mode") == null) {
                    for (Map.Entry<String, Object> entry : map.entrySet()) {
                        dpIdCodeBean.dpCode = entry.getKey();
                        dpIdCodeBean.dpId = String.valueOf(entry.getValue());
                        return dpIdCodeBean;
                    }
                } else {
                    // 同时关联了work_mode时，取另一个dp
                    for (Map.Entry<String, Object> entry : map.entrySet()) {
                        if (TextUtils.equals(entry.getKey(), "work_mode")) {
                            continue;
                        }
                        dpIdCodeBean.dpCode = entry.getKey();
                        dpIdCodeBean.dpId = String.valueOf(entry.getValue());
                        return dpIdCodeBean;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Linear mapping from [min, max] onto [minPercentage, 100], rounded half up and clamped. A
     * range starting above zero maps its min to 1 rather than 0. Example: value 25 in 25–255 gives
     * 1, and 140 gives 50.
     */
    private int toPercent(int value, int min, int max) {
        int maxPercentage = 100;
        int minPercentage = min > 0 ? 1 : 0;
        // The 1.0 factor forces floating-point division so the scaling is not truncated before the
        // 0.5 rounding step.
        int valuePercent = (int) ((value - min) * 1.0 * (maxPercentage - minPercentage) / (max - min) + minPercentage + 0.5);
        if (valuePercent < minPercentage) {
            valuePercent = minPercentage;
        }
        if (valuePercent > maxPercentage) {
            valuePercent = maxPercentage;
        }
        return valuePercent;
    }

    /**
     * Inverse of toPercent: maps [minPercentage, 100] back onto [min, max], rounds half up and
     * clamps into the range. Out-of-range percents are therefore absorbed instead of rejected.
     * Example: with 25–255, percent 0 computes 23 and is raised to 25, while 101 is clamped to
     * 255.
     */
    private int toValue(int percent, int min, int max) {
        int maxPercentage = 100;
        int minPercentage = min > 0 ? 1 : 0;
        int value = (int) ((percent - minPercentage) * (max - min) * 1.0 / (maxPercentage - minPercentage) + min + 0.5);
        if (value < min) {
            value = min;
        }
        if (value > max) {
            value = max;
        }
        return value;
    }

    /**
     * 设置明亮度值。通过SchemaBean中的property获取到实际上报范围min/max，将百分比换算为两者之间的实际值。
     *
     * @param percent 亮度百分比
     */
    @Override
    public void brightness(int percent, IResultCallback callback) {
        // The percent is not range-checked here; toValue clamps it into the schema range instead.
        if (standardConfig == null) {
            callback.onError("-1", "can not get standard product config.");
            return;
        }
        DpIdCodeBean dpIdCodeBean = selectDpCode(standardConfig, "bright_value", "bright_value_v2");
        if (dpIdCodeBean != null) {
            // The schema is looked up by the resolved dpCode, but the command is keyed by
            // standardCode, so publishCommands receives the standard name.
            Integer value = calculateNumericalValue(dpIdCodeBean.dpCode, percent);
            if (value != null) {
                HashMap<String, Object> dpCodes = new HashMap<>();
                dpCodes.put(dpIdCodeBean.standardCode, value);
                L.d("TuyaLightDevice", "dpCodes: " + dpCodes);
                publishCommands(dpCodes, callback);
                return;
            }
        }
        // Reached both when no brightness function exists and when the schema gives no usable
        // min/max.
        callback.onError("-1", "This device not support such function.");
    }

    /**
     * 设置HSV。s和v为百分比，colour_data按S:0-255、V:25-255换算，colour_data_v2按S:0-1000、V:10-1000换算。
     *
     * @param h        hue色相
     * @param s        saturation饱和度
     * @param v        value明亮度
     * @param callback interface which should be implemented by invoker to receive task result.
     */
    @Override
    public void colorHSV(int h, int s, int v, IResultCallback callback) {
        if (standardConfig == null) {
            callback.onError("-1", "can not get standard product config.");
            return;
        }
        // h is stored unchanged, while s and v are treated as percentages and scaled per version.
        // Example: s 50 becomes 500 for colour_data_v2 and 128 for colour_data.
        DpIdCodeBean dpIdCodeBean = selectDpCode(standardConfig, "colour_data",
                "colour_data_v2");
        if (dpIdCodeBean != null) {
            LightColourData lightColourData = new LightColourData();
            lightColourData.setH(h);
            if (TextUtils.equals(dpIdCodeBean.standardCode, "colour_data_v2")) {
                lightColourData.setS(toValue(s, 0, 1000));
                lightColourData.setV(toValue(v, 10, 1000));
            } else {
                lightColourData.setS(toValue(s, 0, 255));
                lightColourData.setV(toValue(v, 25, 255));
            }
            // The colour object is serialized to JSON and then handed to DpValueConverter, which
            // builds the dp map that publishDps sends as a JSON string.
            String colorData = JSON.toJSONString(lightColourData);

            // A publish is issued for every function whose standardCode is either colour code,
            // each with the same callback. When no colour function resolves, the callback receives
            // an error.
            for (ProductStandardConfig.FunctionSchemaBean dp : standardConfig.functionSchemaList) {
                if (dp.standardCode.equals("colour_data_v2") || dp.standardCode.equals("colour_data")) {
                    DpValueConverter converter = new DpValueConverter();
                    Map<String, Object> dpCodes = converter.convertFunction(dp, colorData);
                    L.d("TuyaLightDevice", "dpCodes: " + dpCodes);
                    publishDps(JSON.toJSONString(dpCodes), callback);
                }
            }
            return;
        }
        callback.onError("-1", "This device not support such function.");
    }

    /**
     * 设置色温值。有效值为0-100的百分比，按SchemaBean中的min/max换算为实际值。
     *
     * @param percent 色温百分比
     */
    @Override
    public void colorTemperature(int percent, IResultCallback callback) {
        // Unlike brightness, out-of-range percents are rejected with an error before any config
        // lookup.
        if (percent < 0 || percent > 100) {
            callback.onError("-1", "Illegal status value.");
            return;
        }
        if (standardConfig == null) {
            callback.onError("-1", "can not get standard product config.");
            return;
        }
        DpIdCodeBean dpIdCodeBean = selectDpCode(standardConfig, "temp_value", "temp_value_v2");
        if (dpIdCodeBean != null) {
            Integer value = calculateNumericalValue(dpIdCodeBean.dpCode, percent);
            if (value != null) {
                HashMap<String, Object> dpCodes = new HashMap<>();
                dpCodes.put(dpIdCodeBean.standardCode, value);
                L.d("TuyaLightDevice", "dpCodes: " + dpCodes);
                publishCommands(dpCodes, callback);
                return;
            }
        }

        callback.onError("-1", "This device not support such function.");
    }

    /**
     * Rebuilds the full light state from cached data each time it is called. It returns null when
     * the data manager or device is unavailable, or when the device has no convertible dps.
     */
    @Override
    public LightDataPoint getLightDataPoint() {
        ITuyaHomeDataManager dataInstance = PluginManager.service(ITuyaDevicePlugin.class).getDataInstance();
        if (dataInstance == null) {
            return null;
        }
        DeviceBean deviceBean = dataInstance.getDeviceBean(deviceId);
        if (deviceBean == null) {
            return null;
        }
        return convertDps2LightDataPoint(deviceBean);
    }

    /**
     * Classifies the light by summing weights of 1, 2 and 4 for brightness, temperature and colour
     * functions. Because contains is used, "_v2" codes count as well. Example: brightness plus
     * temperature gives 3 and TYPE_CW, and all three give 7 and TYPE_RGBCW. Sums without a case,
     * such as 2, or 6 when a code appears twice, give DEFAULT.
     */
    @Override
    public LightType lightType() {
        if (standardConfig == null) {
            return LightType.DEFAULT;
        }
        int dpCount = 0;
        List<ProductStandardConfig.FunctionSchemaBean> functionSchemaList = standardConfig.functionSchemaList;
        if (functionSchemaList == null || functionSchemaList.isEmpty()) {
            return LightType.DEFAULT;
        }
        for (ProductStandardConfig.FunctionSchemaBean bean : functionSchemaList) {
            String standardCode = bean.standardCode;
            if (standardCode.contains("bright_value")) {
                dpCount += 1;
            } else if (standardCode.contains("temp_value")) {
                dpCount += 2;
            } else if (standardCode.contains("colour_data")) {
                dpCount += 4;
            }
        }
        if (dpCount == 1) {
            return LightType.TYPE_C;
        } else if (dpCount == 3) {
            return LightType.TYPE_CW;
        } else if (dpCount == 4) {
            return LightType.TYPE_RGB;
        } else if (dpCount == 5) {
            return LightType.TYPE_RGBC;
        } else if (dpCount == 7) {
            return LightType.TYPE_RGBCW;
        }

        return LightType.DEFAULT;
    }

    /**
     * Always sends the fixed code "switch_led" without checking standardConfig, so there is no
     * "not supported" error path here.
     */
    @Override
    public void powerSwitch(boolean value, IResultCallback callback) {
        HashMap<String, Object> dpCodes = new HashMap<>();
        dpCodes.put("switch_led", value);
        publishCommands(dpCodes, callback);
    }

    /**
     * Wraps the listener in an IDevListener that forwards only events whose devId equals deviceId.
     */
    @Override
    public void registerLightListener(final ILightListener listener) {
        registerDevListener(new IDevListener() {
            @Override
            public void onDevInfoUpdate(String devId) {
                if (devId.equals(deviceId)) {
                    listener.onDevInfoUpdate();
                }
            }

            @Override
            public void onDpUpdate(String devId, String dpStr) {
                if (devId.equals(deviceId)) {
                    // The dpStr payload is ignored; the listener instead receives a fresh snapshot
                    // from getLightDataPoint, which may be null.
                    listener.onDpUpdate(getLightDataPoint());
                }
            }

            @Override
            public void onNetworkStatusChanged(String devId, boolean status) {
                if (devId.equals(deviceId)) {
                    listener.onNetworkStatusChanged(status);
                }
            }

            @Override
            public void onRemoved(String devId) {
                if (devId.equals(deviceId)) {
                    listener.onRemoved();
                }
            }

            @Override
            public void onStatusChanged(String devId, boolean status) {
                if (devId.equals(deviceId)) {
                    listener.onStatusChanged(status);
                }
            }
        });
    }

    /**
     * 设置场景。sig mesh灯只下发场景序号；scene_data下发固定的场景字符串；scene_data_v2按灯类型下发HEX格式场景数据，前两位为场景序号。
     *
     * @param scene
     * @param callback interface which should be implemented by invoker to receive task result.
     */
    @Override
    public void scene(LightScene scene, IResultCallback callback) {
        if (standardConfig == null) {
            callback.onError("-1", "can not get standard product config.");
            return;
        }
        // The sig mesh check is made first, so such lights get only the two-digit index whichever
        // scene code resolved.
        DpIdCodeBean dpIdCodeBean = selectDpCode(standardConfig, "scene_data", "scene_data_v2");
        if (dpIdCodeBean != null) {
            String sceneData = "";
            String standardCode = dpIdCodeBean.standardCode;
            if (isSigLight()) {
                switch (scene) {
                    case SCENE_GOODNIGHT:
                        sceneData = "00";
                        break;
                    case SCENE_READ:
                        sceneData = "01";
                        break;
                    case SCENE_WORK:
                        sceneData = "02";
                        break;
                    case SCENE_CASUAL:
                        sceneData = "03";
                        break;
                }
            } else if (standardCode.equals("scene_data")) {
                switch (scene) {
                    case SCENE_GOODNIGHT:
                        sceneData = "bd76000168ffff";
                        break;
                    case SCENE_READ:
                        sceneData = "fffcf70168ffff";
                        break;
                    case SCENE_WORK:
                        sceneData = "cf38000168ffff";
                        break;
                    case SCENE_CASUAL:
                        sceneData = "3855b40168ffff";
                        break;
                }
            } else {
                // For scene_data_v2 the fixed scene payload depends on lightType. Every payload
                // starts with the two-digit scene index that convertDps2LightDataPoint reads back.
                // A DEFAULT type matches no case and leaves sceneData empty.
                switch (lightType()) {
                    case TYPE_C:
                    case TYPE_RGBC:
                        switch (scene) {
                            case SCENE_GOODNIGHT:
                                sceneData = "000e0d0000000000000000c803e8";
                                break;
                            case SCENE_READ:
                                sceneData = "010e0d0000000000000003e803e8";
                                break;
                            case SCENE_WORK:
                                sceneData = "020e0d0000000000000003e803e8";
                                break;
                            case SCENE_CASUAL:
                                sceneData = "030e0d0000000000000001f403e8";
                                break;
                        }
                        break;
                    case TYPE_CW:
                    case TYPE_RGBCW:
                        switch (scene) {
                            case SCENE_GOODNIGHT:
                                sceneData = "000e0d0000000000000000c80000";
                                break;
                            case SCENE_READ:
                                sceneData = "010e0d0000000000000003e801f4";
                                break;
                            case SCENE_WORK:
                                sceneData = "020e0d0000000000000003e803e8";
                                break;
                            case SCENE_CASUAL:
                                sceneData = "030e0d0000000000000001f401f4";
                                break;
                        }
                        break;
                    case TYPE_RGB:
                        switch (scene) {
                            case SCENE_GOODNIGHT:
                                sceneData = "000e0d00002e03e802cc00000000";
                                break;
                            case SCENE_READ:
                                sceneData = "010e0d000084000003e800000000";
                                break;
                            case SCENE_WORK:
                                sceneData = "020e0d00001403e803e800000000";
                                break;
                            case SCENE_CASUAL:
                                sceneData = "030e0d0000e80383031c00000000";
                                break;
                        }
                        break;
                }
            }
            // An empty sceneData means no payload exists for this scene, device kind or light
            // type, and it falls through to the "not supported" error.
            if (!TextUtils.isEmpty(sceneData)) {
                HashMap<String, Object> dpCodes = new HashMap<>();
                dpCodes.put(dpIdCodeBean.standardCode, sceneData);
                L.d("TuyaLightDevice", "dpCodes: " + dpCodes);
                publishCommands(dpCodes, callback);
                return;
            }
        }
        callback.onError("-1", "This device not support such function.");
    }

    /**
     * Always sends the fixed "work_mode" code without consulting standardConfig.
     */
    @Override
    public void workMode(LightMode mode, IResultCallback callback) {
        HashMap<String, Object> dpCodes = new HashMap<>();
        // "white" is the fallback, so MODE_WHITE and any mode without a case below send "white".
        String workMode = "white";
        switch (mode) {
            case MODE_COLOUR:
                workMode = "colour";
                break;
            case MODE_SCENE:
                workMode = "scene";
                break;
        }
        dpCodes.put("work_mode", workMode);
        publishCommands(dpCodes, callback);
    }
}
