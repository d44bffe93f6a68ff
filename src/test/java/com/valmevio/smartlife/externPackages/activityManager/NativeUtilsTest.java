/*
 * Exercises the NativeUtils bridge module as JS calls it, through AppDriver.js, and checks what
 * the driver records: resolve, reject, toast and start lines, plus the top activity and values
 * left in preferences or on the window. Most tests first bring the app past launch with
 * launcherDone, because starting screens, banning screenshots and scanning act on a current
 * activity. Two tests skip that step to see the calls reject. tearDown clears the system
 * properties that steer the scan screen, the static ccdt host and this instance's EventBus
 * registration, so none of them leak into the next test.
 */
package com.valmevio.smartlife.externPackages.activityManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.view.WindowManager;

import com.valmevio.smartlife.AppDriver;
import com.valmevio.smartlife.MainActivity;
import com.valmevio.smartlife.base.BaseApplication;
import com.valmevio.smartlife.model.AppThemeEvent;
import com.valmevio.smartlife.scan.ScanResultEvent;
import com.valmevio.smartlife.utils.AliasServiceInfo;
import com.valmevio.smartlife.utils.SharedPreferencesHelper;
import com.yh.superhelperx.http.HttpServerAddress;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** NativeUtils, called as the app's JS calls it once the React screen is up. */
@RunWith(RobolectricTestRunner.class)
public class NativeUtilsTest {
    /**
     * Filled by onTheme in posting order; only the theme test registers this instance on the
     * EventBus.
     */
    private final List<Boolean> themes = new ArrayList<>();

    /**
     * Both steps are needed: without launcherDone there is no current activity for NativeUtils to
     * start screens from, as the null-activity test shows.
     */
    private static AppDriver reactScreen() {
        return new AppDriver().launch().js("NativeUtils", "launcherDone", "[]");
    }

    /**
     * Keeps the driver lines that start with the prefix, in recorded order; "resolve" matches
     * every resolve line whatever its value.
     */
    private static List<String> lines(AppDriver app, String prefix) {
        List<String> found = new ArrayList<>();
        for (String line : app.out) {
            if (line.startsWith(prefix)) {
                found.add(line);
            }
        }
        return found;
    }

    @After
    public void tearDown() {
        System.clearProperty("scan.input");
        System.clearProperty("scan.error");
        // refreshUserInfo sets this static field, and it would otherwise stay set for later tests.
        HttpServerAddress.setCcdtHost(null);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onTheme(AppThemeEvent event) {
        themes.add(event.isDarkTheme());
    }

    @Test
    public void privacyFlagIsFalseOnAFreshInstallAndThenWhatJsAgreed() {
        AppDriver app = reactScreen();
        app.js("NativeUtils", "agreePrivacyGet", "[]");
        app.js("NativeUtils", "agreePrivacySet", "[true]");
        app.js("NativeUtils", "agreePrivacyGet", "[]");
        // A fresh install reads false; launcherDone and the set call record no resolve line, so
        // exactly two lines are expected.
        assertEquals(Arrays.asList("resolve false", "resolve true"), lines(app, "resolve"));
    }

    @Test
    public void toastsAndSystemSettingsScreens() {
        AppDriver app = reactScreen();
        app.js("NativeUtils", "toastShow", "[\"已保存\", true]");
        // An empty message shows no toast, so only one toast line is expected.
        app.js("NativeUtils", "toastShow", "[\"\", false]");
        app.js("NativeUtils", "openSettings", "[]");
        app.js("NativeUtils", "openWifiSettings", "[]");
        assertEquals(Collections.singletonList("toast 已保存"), lines(app, "toast"));
        // Exactly one resolve line comes from these four calls.
        assertEquals(Collections.singletonList("resolve true"), lines(app, "resolve"));
        assertEquals(Arrays.asList(
                "start android.settings.APPLICATION_DETAILS_SETTINGS package:com.valmevio.smartlife (outside the app)",
                "start android.settings.WIFI_SETTINGS (outside the app)"), lines(app, "start android"));
    }

    @Test
    public void startNativeViewOpensTheNamedScreenWithTheKnownExtras() {
        AppDriver app = reactScreen();
        // The unknown key is dropped, and healthMemberId is passed on as the long extra userId:
        // "42" becomes 42L.
        app.js("NativeUtils", "startNativeView", "[\"com.valmevio.smartlife.scan.ScanCodeActivity\","
                + " {\"deviceSerial\":\"E1\", \"homeId\":3, \"type\":2, \"healthMemberId\":\"42\", \"unknown\":\"x\"}]");
        assertTrue(app.out.contains("start com.valmevio.smartlife.scan.ScanCodeActivity {deviceSerial=E1, homeId=3, type=2, userId=42}"));
        assertEquals("ScanCodeActivity", app.top().getClass().getSimpleName());
        assertEquals(3, app.top().getIntent().getIntExtra("homeId", 0));
        assertEquals(42L, app.top().getIntent().getLongExtra("userId", 0));

        // A class that does not exist and a homeId given as a string each reject with
        // START_ACTIVITY_ERROR; only the first reject is checked for naming the class.
        app.js("NativeUtils", "startNativeView", "[\"com.valmevio.smartlife.NoSuchActivity\", {}]");
        app.js("NativeUtils", "startNativeView", "[\"com.valmevio.smartlife.scan.ScanCodeActivity\", {\"homeId\":\"3\"}]");
        List<String> rejects = lines(app, "reject");
        assertEquals(2, rejects.size());
        assertTrue(rejects.get(0).startsWith("reject START_ACTIVITY_ERROR com.valmevio.smartlife.NoSuchActivity"));
        assertTrue(rejects.get(1).startsWith("reject START_ACTIVITY_ERROR"));
    }

    @Test
    public void startNativeViewWithNoScreenToStartFromIsRejected() {
        // launch() without launcherDone leaves no current activity for the module.
        AppDriver app = new AppDriver().launch();
        app.js("NativeUtils", "startNativeView", "[\"com.valmevio.smartlife.scan.ScanCodeActivity\", {}]");
        assertEquals(Collections.singletonList("reject START_ACTIVITY_ERROR current activity is null"), lines(app, "reject"));
    }

    @Test
    public void screenshotsAreBannedOnlyOnTheReactScreenAndTheThemeIsPosted() {
        EventBus.getDefault().register(this);
        AppDriver app = reactScreen();
        app.js("NativeUtils", "setBanScreenshots", "[true]");
        // FLAG_SECURE is set on the React screen's window by true and cleared again by false.
        assertTrue((app.top().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        app.js("NativeUtils", "setBanScreenshots", "[false]");
        assertEquals(0, app.top().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);

        app.js("NativeUtils", "setAppTheme", "[true]");
        assertTrue(BaseApplication.basePreferences.getAppDarkTheme());
        app.js("NativeUtils", "setAppTheme", "[false]");
        assertFalse(BaseApplication.basePreferences.getAppDarkTheme());
        // Each setAppTheme call stores the preference and also posts one AppThemeEvent, in call
        // order.
        assertEquals(Arrays.asList(true, false), themes);
    }

    @Test
    public void refreshUserInfoStoresTheSessionAndIgnoresBadJson() {
        AppDriver app = reactScreen();
        // The JSON is escaped twice: once for the Java literal and once because it travels as a
        // string inside the JSON argument array.
        app.js("NativeUtils", "refreshUserInfo", "[\"{\\\"phone\\\":\\\"13800000000\\\",\\\"token\\\":\\\"t1\\\","
                + "\\\"userId\\\":\\\"u1\\\",\\\"avatar\\\":\\\"a.png\\\",\\\"nickname\\\":\\\"Nick\\\",\\\"username\\\":\\\"user\\\","
                + "\\\"ccdtHost\\\":\\\"http://127.0.0.1:1\\\"}\"]");
        // Malformed JSON changes nothing; every value asserted below still comes from the first
        // call.
        app.js("NativeUtils", "refreshUserInfo", "[\"{not json\"]");
        // The account is the phone number with p_ in front: 13800000000 gives p_13800000000.
        assertEquals("p_13800000000", BaseApplication.basePreferences.getJcAccount());
        assertEquals("t1", BaseApplication.basePreferences.getUserToken());
        assertEquals("u1", BaseApplication.basePreferences.getUserId());
        assertEquals("a.png", BaseApplication.basePreferences.getUserAvatar());
        assertEquals("Nick", BaseApplication.basePreferences.getUserNickName());
        assertEquals("http://127.0.0.1:1", HttpServerAddress.ccdtHost);
        // The token is also written to the SharedPreferencesHelper store under the key token.
        assertEquals("t1", new SharedPreferencesHelper(app.top()).get("token", ""));
    }

    @Test
    public void aLoginRegionSwitchesTheLauncherIconOnceTheReactScreenStops() {
        AppDriver app = reactScreen();
        PackageManager pm = app.top().getPackageManager();
        SharedPreferencesHelper prefs = new SharedPreferencesHelper(app.top());
        // The call only records the switch as pending (isChangeAppIcon true); the alias is not
        // swapped yet.
        app.js("NativeUtils", "changeAppIcon", "[\"019\", true]");
        assertEquals(true, prefs.get("isChangeAppIcon", false));

        // Starting another screen stops the React screen, and only then is the 019 alias enabled,
        // each other listed alias disabled and the pending flag cleared.
        app.js("NativeUtils", "startNativeView", "[\"com.valmevio.smartlife.scan.ScanCodeActivity\", {}]");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(alias("019")));
        for (String other : new String[]{"0", "001", "021", "036", "037", "024", "028"}) {
            assertEquals(other, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(alias(other)));
        }
        assertEquals(false, prefs.get("isChangeAppIcon", true));
        assertEquals("019", AliasServiceInfo.currentAliasInfo.getRegionCode());

        // The same region again is no change; logging out forgets the region.
        app.js("NativeUtils", "changeAppIcon", "[\"019\", true]");
        // Repeating the current region leaves the flag false, so no second switch is pending.
        assertEquals(false, prefs.get("isChangeAppIcon", true));
        // An empty region with false is the logout case; it removes the stored regionCode key.
        app.js("NativeUtils", "changeAppIcon", "[\"\", false]");
        assertFalse(prefs.contains("regionCode"));
    }

    /**
     * Each alias is SplashActivity with the region code appended; code "0" gives SplashActivity0.
     */
    private static ComponentName alias(String code) {
        return new ComponentName("com.valmevio.smartlife", "com.valmevio.smartlife.camera.activity.SplashActivity" + code);
    }

    @Test
    public void stopScanClosesTheScanScreenAndTheScanGetsNoCode() {
        AppDriver app = reactScreen();
        // Kept so the test can check that stopScan unregisters the module from EventBus.
        Object nativeUtils = AppDriver.instanceManager().getNativeModule("NativeUtils");
        // Stopping with no scan running still resolves null.
        app.js("NativeUtils", "stopScan", "[]");
        app.js("NativeUtils", "startScan", "[2]");
        assertEquals("ScanCodeActivity", app.top().getClass().getSimpleName());
        app.js("NativeUtils", "stopScan", "[]");
        assertEquals(MainActivity.class, app.top().getClass());
        assertFalse(EventBus.getDefault().isRegistered(nativeUtils));
        // A code read after the stop goes nowhere.
        EventBus.getDefault().post(new ScanResultEvent("late"));
        // null for the first stop, "" for the scan it interrupted, null for the second stop; the
        // late event adds nothing.
        assertEquals(Arrays.asList("resolve null", "resolve \"\"", "resolve null"), lines(app, "resolve"));
    }

    @Test
    public void startScanResolvesWithWhatTheCameraRead() {
        AppDriver app = new AppDriver().launch();
        // Before launcherDone there is no screen to scan from, so the scan rejects.
        app.js("NativeUtils", "startScan", "[2]");
        assertEquals(Collections.singletonList("reject START_SCAN_ERROR 扫码失败，请重试"), lines(app, "reject"));

        app.js("NativeUtils", "launcherDone", "[]");
        // The scan screen reads this property as its code, closes, and leaves MainActivity on top
        // again.
        System.setProperty("scan.input", "https://example.com/device?sn=E1");
        app.js("NativeUtils", "startScan", "[2]");
        assertEquals(MainActivity.class, app.top().getClass());
        // A one-dimensional scan can't read a QR code: the screen stays until it is left; the next
        // try settles that scan with "", and a camera failure resolves "" too.
        app.js("NativeUtils", "startScan", "[1]");
        assertEquals("ScanCodeActivity", app.top().getClass().getSimpleName());
        app.back();
        // With scan.error set, the new scan closes at once and resolves "".
        System.setProperty("scan.error", "1");
        app.js("NativeUtils", "startScan", "[1]");
        assertEquals(MainActivity.class, app.top().getClass());
        assertEquals(Arrays.asList("resolve \"https://example.com/device?sn=E1\"", "resolve \"\"", "resolve \"\""), lines(app, "resolve"));
    }
}
