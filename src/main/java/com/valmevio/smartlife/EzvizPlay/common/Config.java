/*
 * Where the EZVIZ playback's downloads go: an EZVIZ folder in the shared pictures folder, where
 * the gallery finds them.
 */
package com.valmevio.smartlife.EzvizPlay.common;

import android.os.Environment;

public class Config {
    public static String getRecordFolder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/EZVIZ";
    }
}
