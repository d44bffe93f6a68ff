/*
 * Checks that AppPreferences stores its values in a shared-preferences file whose name and keys
 * are MD5 hashes of the names it is given. Values are written through AppPreferences, and then one
 * key is removed directly under the hashed names.
 */
package com.yh.superhelperx.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.yh.superhelperx.util.UtilMD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class AppPreferencesTest {

    @Test
    public void valuesLiveUnderMd5KeysSoARemovalByHashClearsThem() {
        // Pins UtilMD5 to lowercase hex output, because the hashed file name and key below must
        // match the ones AppPreferences computes.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", UtilMD5.getMD5("abc", "UTF-8"));
        AppPreferences preferences = new AppPreferences("SZSmartHome");
        preferences.putString("UserId", "u1");
        preferences.putBoolean("AppDarkTheme", true);
        assertEquals("u1", preferences.getString("UserId", ""));
        assertTrue(preferences.getBoolean("AppDarkTheme", false));

        // What the app's BasePreferences.removeKey does.
        AppApplication.INSTANCE.getSharedPreferences(UtilMD5.getMD5("SZSmartHome", "UTF-8"), Context.MODE_PRIVATE)
                .edit().remove(UtilMD5.getMD5("UserId", "UTF-8")).commit();
        // The value is gone, which shows both sides hash the file name and the key the same way.
        assertEquals("", preferences.getString("UserId", ""));
    }
}
