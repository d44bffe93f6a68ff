/*
 * Lists the categories a device-list request can ask for, with ALL alongside the specific
 * household and vehicle types.
 */
package com.baidu.dueros.libopenapi.bean.smarthome;

import com.baidu.dueros.common.NotProguard;

@NotProguard
public enum DeviceType {
    ALL,
    LIGHT, //灯类
    AIR_CONDITION, //空调
    CURTAIN, //窗帘
    SOCKET, //插座
    SWITCH, //开关
    CARWINDOW, //车窗
    CARDOOR, //车门
    CARLIGHT,//车灯
    HUMIDIFIER,
    INDUCTION_COOKER,
    AIR_PURIFIE,
    WASHING_MACHINE,
    WATER_HEATER,
    GAS_STOVE,
    TV_SET,
    RANGE_HOOD,
    AIR_PURIFIER,
}
