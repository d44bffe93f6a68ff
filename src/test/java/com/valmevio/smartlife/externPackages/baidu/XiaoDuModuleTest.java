/*
 * Exercises XiaoDuModule through AppDriver's JS calls. setUp starts StandInServer, points both
 * Config debug URLs at it, launches the app and calls initSdk. tearDown resets DuerOsApi and
 * clears cookies so one test's Baidu state does not reach the next. Tests read the prefixed lines
 * the app writes to app.out, and await handles asynchronous work by advancing the main looper's
 * clock while giving worker threads real time. The speaker set-up tests share setUpOnHomeWifi,
 * which takes the nativeKey from the first scan event and passes it back to configXiaoDuNetwork.
 */
package com.valmevio.smartlife.externPackages.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.CookieManager;

import com.baidu.dueros.common.Config;
import com.valmevio.smartlife.AppDriver;
import com.valmevio.smartlife.base.BaseApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.BleDevice;
import standin.DuerOsApi;
import standin.StandInServer;
import standin.XiaoDuSpeaker;

/** XiaoDuModule, called as the app's JS calls it: the Baidu session, the BLE search, set-up and reset of a speaker. */
@RunWith(RobolectricTestRunner.class)
public class XiaoDuModuleTest {
    private AppDriver app;

    @Before
    public void setUp() {
        StandInServer server = StandInServer.start();
        // The DLP client and the Wi-Fi configuration both go to the same local server.
        Config.setDlpClientDebugUrl(server.baseUrl() + "/");
        Config.setWifiConfigDebugUrl(server.baseUrl() + "/");
        app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]").js("XiaoDuModule", "initSdk", "[]");
    }

    @After
    public void tearDown() {
        DuerOsApi.reset();
        // Clears any login cookie a test set, so tests that expect no Baidu account start without
        // one.
        CookieManager.getInstance().removeAllCookies(null);
    }

    private List<String> lines(String prefix) {
        List<String> found = new ArrayList<>();
        for (String line : app.out) {
            if (line.startsWith(prefix)) {
                found.add(line);
            }
        }
        return found;
    }

    /**
     * Lets time pass on the main looper's clock, in steps of 100 ms with a moment of real time for
     * the worker threads (at most 30 s of it), until the app has reported count lines starting with prefix.
     */
    private String await(String prefix, int count) {
        // The 30 s deadline is measured in real nanoseconds, not looper time.
        long end = System.nanoTime() + 30_000_000_000L;
        while (System.nanoTime() < end) {
            List<String> found = lines(prefix);
            if (found.size() >= count) {
                // Returns the count-th matching line, so await(prefix, 2) waits for the second
                // one.
                return found.get(count - 1);
            }
            // Advancing the paused main looper runs its delayed posts; the 20 ms sleep then lets
            // worker threads post their results before the next round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            app.follow();
        }
        throw new AssertionError("no " + prefix + " in " + app.out);
    }

    private void grantScanPermissions() {
        // Sets up location and storage permissions, an enabled adapter and the BLE feature, the
        // conditions the scan-precondition test shows being checked.
        shadowOf(BaseApplication.getApplicationInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BluetoothAdapter.getDefaultAdapter().enable();
        shadowOf(BaseApplication.getApplicationInstance().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    @Test
    public void theBaiduSessionStartsWithLoginAndEndsWithLogout() {
        app.js("XiaoDuModule", "isLogin", "[]");
        app.js("XiaoDuModule", "login", "[{}]");
        app.js("XiaoDuModule", "isLogin", "[]");
        app.js("XiaoDuModule", "logout", "[]");
        app.js("XiaoDuModule", "isLogin", "[]");
        // Six resolves: null from initSdk in setUp, false, null from login, true, null from
        // logout, false.
        assertEquals("[resolve null, resolve false, resolve null, resolve true, resolve null, resolve false]", lines("resolve").toString());
        assertEquals("[toast 登录成功]", lines("toast").toString());
    }

    @Test
    public void theBleSearchReportsEachNewSpeakerOnce() {
        grantScanPermissions();
        app.js("XiaoDuModule", "blueSearchXiaoDu", "[]");
        // someone-else advertises the same service but is not reported, so the device name decides
        // which devices count.
        new BleDevice("xiaodu-A1B2", XiaoDuSpeaker.SERVICE).advertise();
        new BleDevice("someone-else", XiaoDuSpeaker.SERVICE).advertise();
        app.waitMs(50);
        // A later speaker's event must carry only itself, not the one already reported.
        new BleDevice("xiaodu-C3D4", XiaoDuSpeaker.SERVICE).advertise();
        app.waitMs(50);
        app.js("XiaoDuModule", "stopBlueSearchXiaoDu", "[]");
        List<String> events = lines("event onXiaoDuModuleEvent");
        assertEquals(2, events.size());
        assertTrue(events.get(0), events.get(0).contains("\"name\":\"xiaodu-A1B2\"") && events.get(0).contains("\"type\":\"LeScan\""));
        assertTrue(events.get(1), events.get(1).contains("\"name\":\"xiaodu-C3D4\"") && !events.get(1).contains("A1B2"));
    }

    @Test
    public void theBleSearchNeedsBluetoothOnAndLocationGranted() {
        // The first call has Bluetooth off; the second has it on but no permissions granted.
        app.js("XiaoDuModule", "blueSearchXiaoDu", "[]");
        BluetoothAdapter.getDefaultAdapter().enable();
        app.js("XiaoDuModule", "blueSearchXiaoDu", "[]");
        assertEquals("[reject StateError BluetoothNotOpen, reject ERROR_BLESEARCH Permission error]", lines("reject").toString());
    }

    /** The search running, the device advertises; JS sets up the speaker it reported on the home Wi-Fi. */
    private void setUpOnHomeWifi(BleDevice speaker) throws Exception {
        grantScanPermissions();
        app.js("XiaoDuModule", "blueSearchXiaoDu", "[]");
        speaker.advertise();
        app.waitMs(50);
        String event = lines("event onXiaoDuModuleEvent").get(0);
        // The event's JSON starts at its first brace. The nativeKey comes from the first device in
        // message and is quoted so it can go straight into the args JSON.
        String nativeKey = JSONObject.quote(new JSONObject(event.substring(event.indexOf('{'))).getJSONArray("message").getJSONObject(0).getString("nativeKey"));
        // An unknown nativeKey is rejected as INVALID_ARGUMENT NoSuchDevice.
        app.js("XiaoDuModule", "configXiaoDuNetwork", "[{\"wifiSsid\":\"Home\",\"wifiPasswd\":\"pw\",\"nativeKey\":\"nope\"}]");
        app.js("XiaoDuModule", "configXiaoDuNetwork", "[{\"wifiSsid\":\"Home\",\"wifiPasswd\":\"pw\",\"nativeKey\":" + nativeKey + "}]");
    }

    @Test
    public void aSpeakerIsGivenTheWifiOverBleThenBoundAndAnswersWithItsSerial() throws Exception {
        // Logs in first so the cloud issues a device key; the next test skips the login and fails.
        app.js("XiaoDuModule", "login", "[{}]");
        XiaoDuSpeaker speaker = new XiaoDuSpeaker("xiaodu-E5F6", "dev-9", "client-9", "SN-XD-9");
        setUpOnHomeWifi(speaker);
        // Waits for the first resolve whose value is an object, skipping the resolve null lines
        // from initSdk and login.
        String resolved = await("resolve {", 1);
        JSONObject result = new JSONObject(resolved.substring("resolve ".length()));
        assertEquals("SN-XD-9", result.getString("sn"));
        assertEquals("dev-9", result.getString("deviceId"));
        assertEquals("client-9", result.getString("clientId"));
        assertEquals("Home", speaker.ssid);
        assertEquals("pw", speaker.password);
        assertTrue(DuerOsApi.speaker("dev-9").bound);
        assertEquals("reject INVALID_ARGUMENT NoSuchDevice", lines("reject").get(0));
    }

    @Test
    public void withoutABaiduAccountTheCloudIssuesNoDeviceKeyAndSetUpFailsAfterItsRetries() throws Exception {
        setUpOnHomeWifi(new XiaoDuSpeaker("xiaodu-E5F7", "dev-8", "client-8", "SN-XD-8"));
        assertEquals("reject 02003 http request retry error", await("reject 02", 1));
    }

    @Test
    public void setUpOfASpeakerThatDoesNotAnswerOverBleFailsAsABleConnectError() throws Exception {
        // A plain BleDevice advertises the service but cannot carry out set-up, which gives error
        // 02001.
        setUpOnHomeWifi(new BleDevice("xiaodu-A1B2", XiaoDuSpeaker.SERVICE));
        assertEquals("reject 02001 蓝牙连接失败", await("reject 02", 1));
    }

    @Test
    public void hardResetReachesTheSpeakerThroughTheDuerOsServer() {
        DuerOsApi.Speaker speaker = DuerOsApi.addSpeaker("dev-1", "client-1", "SN-1");
        app.js("XiaoDuModule", "hardReset", "[\"dev-1\", \"client-1\"]");
        // Waits for two resolve null lines: one from initSdk, one from hardReset.
        await("resolve null", 2);
        assertTrue(speaker.received.contains("dlp.system_information.HardReset"));
        assertFalse(speaker.bound);
    }

    @Test
    public void hardResetWithoutADeviceIdFailsAsACommunicationError() {
        // A null deviceId yields code 02003, the same code the retry failure uses.
        app.js("XiaoDuModule", "hardReset", "[null, \"client-1\"]");
        assertEquals("reject 02003 设备通讯失败", await("reject", 1));
    }
}
