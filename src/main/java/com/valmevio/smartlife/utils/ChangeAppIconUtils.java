/*
 * Switches the launcher icon by enabling the alias component whose region code matches and
 * disabling every other alias in the preset table. It also updates the current alias selection.
 * When nothing matches, the default preset's alias is enabled again, because the loop disabled it
 * along with the rest. The preset table must already be built, because its entries are read
 * directly.
 */
package com.valmevio.smartlife.utils;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.util.Log;

import com.valmevio.smartlife.base.BaseApplication;

public class ChangeAppIconUtils {
    public static String TAG = "ChangeAppIconUtils";

    public static void changeAppIcon(String regionCode) {
        boolean isFind = false;
        Log.i(TAG, "changeAppIcon, regionCode: " + regionCode);
        PackageManager pm = BaseApplication.getApplicationInstance().getPackageManager();
        // Every alias gets an explicit setting, so at most one alias from the loop ends up
        // enabled.
        for (AliasServiceInfo.AliasInfoBean alias : AliasServiceInfo.getAliasInfos()) {
            String aliasName = alias.getAliasName();
            String code = alias.getRegionCode();
            Log.i(TAG, "changeAppIcon, get aliasName: " + aliasName + ", code = " + code);
            // 1 enables the alias, 2 disables it; flag 1 keeps the app from being killed
            int status = 2;
            // The isFind guard means only the first entry with a matching code is enabled, even if
            // the code appears more than once.
            if (!isFind && code.equals(regionCode)) {
                isFind = true;
                status = 1;
                AliasServiceInfo.changeAliasInfo(regionCode);
            }
            pm.setComponentEnabledSetting(new ComponentName(BaseApplication.getApplicationInstance().getPackageName(), aliasName), status, 1);
        }
        Log.i(TAG, "changeAppIcon, isFind: " + isFind);
        // Turns the default alias back on, since the loop above disabled it, so some launcher
        // alias stays enabled.
        if (!isFind) {
            AliasServiceInfo.AliasInfoBean alias2 = AliasServiceInfo.getDefaultAliasInfo();
            AliasServiceInfo.changeAliasInfo(alias2.getRegionCode());
            String aliasName2 = alias2.getAliasName();
            Log.i(TAG, "changeAppIcon, get default aliasName: " + aliasName2);
            pm.setComponentEnabledSetting(new ComponentName(BaseApplication.getApplicationInstance().getPackageName(), aliasName2), 1, 1);
        }
    }
}
