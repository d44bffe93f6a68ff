/*
 * Opens this app's details screen in the system settings, where the user can grant the permissions
 * that were refused. The three names are the same action under the names callers use.
 */
package com.yh.superhelperx.util;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.yh.superhelperx.app.AppApplication;

public class UtilPermissionManager {

    public static void openPermissionSettings() {
        UtilApp.start(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", AppApplication.INSTANCE.getPackageName(), null)));
    }

    public static void openAppSettings() {
        openPermissionSettings();
    }

    public static void goToAppSettings() {
        openPermissionSettings();
    }
}
