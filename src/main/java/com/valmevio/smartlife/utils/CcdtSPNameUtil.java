/*
 * Builds the preference key strings for user tokens, a home's first camera, an LED state and a
 * device's SD card state by joining an id or serial number with fixed prefixes and suffixes.
 * Invalid input is logged and gets a bare prefix or suffix back, so every invalid call shares one
 * key.
 */
package com.valmevio.smartlife.utils;

import android.text.TextUtils;
import android.util.Log;

public class CcdtSPNameUtil {
    public static final String TAG = "CcdtSPNameUtil-snail";
    public static final String homeIdKey = "homeId";
    public static final String userIdKey = "userId";
    public static final String snSuffix = "_sn";
    public static final String firstCameraSnSuffix = "_first_camera_sn";
    public static final String ledSuffix = "_led";
    public static final String sdcardSuffix = "_sdcard";

    public static String getUserNameByUserId(int userId) {
        // Negative ids return just "userId"; for example, user 7 maps to "userId7_token".
        if (userId < 0) {
            Log.e(TAG, "getUserNameByUserId, error userId: " + userId);
            return userIdKey;
        }
        return userIdKey + userId + "_token";
    }

    public static String getFirstVideoNameByHomeId(int homeId) {
        if (homeId < 0) {
            Log.e(TAG, "getFirstVideoNameByHomeId, error homeId: " + homeId);
            return homeIdKey;
        }
        // For example, home 3 maps to "homeId3_first_camera_sn"; negative ids collapse to
        // "homeId".
        return homeIdKey + homeId + firstCameraSnSuffix;
    }

    public static String getLedNameByHomeId(int homeId, String homeSn) {
        // A negative id and a null or empty serial number both return "_sn".
        if (homeId < 0) {
            Log.e(TAG, "getLedNameByHomeId, error homeId: " + homeId);
            return snSuffix;
        } else if (homeSn == null || homeSn.length() <= 0) {
            Log.e(TAG, "getLedNameByHomeId, error sn: " + homeSn);
            return snSuffix;
        } else {
            // For example, home 3 with serial "AB" maps to "homeId3_snAB_led".
            return homeIdKey + homeId + snSuffix + homeSn + ledSuffix;
        }
    }

    public static String getStatusBySn(String homeSn) {
        // A null or empty serial number returns "_sdcard"; serial "AB" gives "AB_sdcard".
        if (TextUtils.isEmpty(homeSn)) {
            Log.e(TAG, "getStatusBySn, error");
            return sdcardSuffix;
        }
        return homeSn + sdcardSuffix;
    }
}
