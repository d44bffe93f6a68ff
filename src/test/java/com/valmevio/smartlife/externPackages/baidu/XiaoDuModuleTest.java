package com.valmevio.smartlife.externPackages.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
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

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.DuerOsApi;
import standin.StandInServer;

/** XiaoDuModule, called as the app's JS calls it: the Baidu session, the BLE search, set-up and reset of a speaker. */
@RunWith(RobolectricTestRunner.class)
public class XiaoDuModuleTest {
    private AppDriver app;

    @Before
    public void setUp() {
        StandInServer server = StandInServer.start();
        Config.setDlpClientDebugUrl(server.baseUrl() + "/");
        Config.setWifiConfigDebugUrl(server.baseUrl() + "/");
        app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]").js("XiaoDuModule", "initSdk", "[]");
    }

    @After
    public void tearDown() {
        DuerOsApi.reset();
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
        long end = System.nanoTime() + 30_000_000_000L;
        while (System.nanoTime() < end) {
            List<String> found = lines(prefix);
            if (found.size() >= count) {
                return found.get(count - 1);
            }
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

    /** A speaker advertising itself over BLE with this name. */
    private static BluetoothDevice advertise(String address, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        byte[] record = new byte[3 + 2 + nameBytes.length];
        record[0] = 2;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = (byte) (nameBytes.length + 1);
        record[4] = 0x09;
        System.arraycopy(nameBytes, 0, record, 5, nameBytes.length);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), -50, 0);
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettingsCallbackType.ALL_MATCHES, result);
        }
        return device;
    }

    private static final class ScanSettingsCallbackType {
        static final int ALL_MATCHES = 1;
    }

    private void grantScanPermissions() {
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
        assertEquals("[resolve null, resolve false, resolve null, resolve true, resolve null, resolve false]", lines("resolve").toString());
        assertEquals("[toast 登录成功]", lines("toast").toString());
    }

    @Test
    public void theBleSearchReportsEachNewSpeakerOnce() {
        grantScanPermissions();
        app.js("XiaoDuModule", "blueSearchXiaoDu", "[]");
        advertise("00:11:22:33:44:55", "xiaodu-A1B2");
        advertise("00:11:22:33:44:66", "someone-else");
        app.waitMs(50);
        advertise("00:11:22:33:44:77", "xiaodu-C3D4");
        app.waitMs(50);
        app.js("XiaoDuModule", "stopBlueSearchXiaoDu", "[]");
        List<String> events = lines("event onXiaoDuModuleEvent");
        assertEquals(2, events.size());
        assertTrue(events.get(0), events.get(0).contains("\"name\":\"xiaodu-A1B2\"") && events.get(0).contains("\"type\":\"LeScan\""));
        assertTrue(events.get(1), events.get(1).contains("\"name\":\"xiaodu-C3D4\"") && !events.get(1).contains("A1B2"));
    }

    @Test
    public void theBleSearchNeedsBluetoothOnAndLocationGranted() {
        app.js("XiaoDuModule", "blueSearchXiaoDu", "[]");
        BluetoothAdapter.getDefaultAdapter().enable();
        app.js("XiaoDuModule", "blueSearchXiaoDu", "[]");
        assertEquals("[reject StateError BluetoothNotOpen, reject ERROR_BLESEARCH Permission error]", lines("reject").toString());
    }

    @Test
    public void setUpOfASpeakerThatDoesNotAnswerOverBleFailsAsABleConnectError() throws Exception {
        grantScanPermissions();
        app.js("XiaoDuModule", "blueSearchXiaoDu", "[]");
        advertise("00:11:22:33:44:55", "xiaodu-A1B2");
        app.waitMs(50);
        String event = lines("event onXiaoDuModuleEvent").get(0);
        String nativeKey = JSONObject.quote(new JSONObject(event.substring(event.indexOf('{'))).getJSONArray("message").getJSONObject(0).getString("nativeKey"));
        app.js("XiaoDuModule", "configXiaoDuNetwork", "[{\"wifiSsid\":\"Home\",\"wifiPasswd\":\"pw\",\"nativeKey\":\"nope\"}]");
        app.js("XiaoDuModule", "configXiaoDuNetwork", "[{\"wifiSsid\":\"Home\",\"wifiPasswd\":\"pw\",\"nativeKey\":" + nativeKey + "}]");
        assertEquals("reject 02001 蓝牙连接失败", await("reject 02", 1));
        assertEquals("reject INVALID_ARGUMENT NoSuchDevice", lines("reject").get(0));
    }

    @Test
    public void hardResetReachesTheSpeakerThroughTheDuerOsServer() {
        DuerOsApi.Speaker speaker = DuerOsApi.addSpeaker("dev-1", "client-1", "SN-1");
        app.js("XiaoDuModule", "hardReset", "[\"dev-1\", \"client-1\"]");
        await("resolve null", 2);
        assertTrue(speaker.received.contains("dlp.system_information.HardReset"));
        assertFalse(speaker.bound);
    }

    @Test
    public void hardResetWithoutADeviceIdFailsAsACommunicationError() {
        app.js("XiaoDuModule", "hardReset", "[null, \"client-1\"]");
        assertEquals("reject 02003 设备通讯失败", await("reject", 1));
    }
}
