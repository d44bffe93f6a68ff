/*
 * Today's date as yyyy-MM-dd, the form the playback list's day titles are compared in.
 */
package com.valmevio.smartlife.camera.ezvizUtils;

import com.valmevio.smartlife.utils.Utils;

public class DateUtils {
    public static String getTodayDate() {
        return Utils.formatDate(System.currentTimeMillis());
    }
}
