/*
 * Holds preference key names and the server endpoint URLs.
 */
package com.valmevio.smartlife.utils;

import com.valmevio.smartlife.base.BaseApplication;

public class ConstantHomeLink {
    public static String initializationKey = "initialization";
    public static String ledStatusKey = "led_status";
    /**
     * Built once, when the class is first loaded, from the base URL stored at that moment, so a
     * later base-URL change is not reflected. Each URL ends with "?" so that callers can append
     * query parameters.
     */
    public static String updateDeviceInfoUrl = BaseApplication.basePreferences.getBaseHttpServer() + "/device/updateDeviceInfo?";
    public static String setRoomUrl = BaseApplication.basePreferences.getBaseHttpServer() + "/scene/setRoom?";
    public static String deviceInfoUrl = BaseApplication.basePreferences.getBaseHttpServer() + "/device/deviceInfo?";
    public static String roomListUrl = BaseApplication.basePreferences.getBaseHttpServer() + "/scene/roomList?";
    public static String deviceControlUrl = BaseApplication.basePreferences.getBaseHttpServer() + "/device/deviceControl?";
    public static String deviceDelUrl = BaseApplication.basePreferences.getBaseHttpServer() + "/device/deviceDel?";
    public static String firstVideoKey = "first_video";
}
