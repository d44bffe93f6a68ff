/*
 * Drives the EZVIZ access-point set-up module through AppDriver.js just as JS calls it, and after
 * each call checks the last line the driver recorded. Each test uses its own device serial and
 * registers devices with EZOpenSDK before probing or configuring, so each outcome depends only on
 * what that test put there. The probe (prepareForApConfig) and the configuration (startAPConfig)
 * are separate calls. A configuration that succeeds changes what a later probe of the same serial
 * answers, and stopAPConfig cuts a running configuration short.
 */
package com.valmevio.smartlife.externPackages.EZWiFiConfig;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.valmevio.smartlife.AppDriver;
import com.valmevio.smartlife.base.BaseApplication;
import com.videogo.openapi.EZOpenSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * EZVIZ access-point set-up as JS calls it ("EZWiFiConfigManager"): the probe's answers, the
 * configuration with a device waiting in AP mode near the phone, and its refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class EZWiFiConfigManagerTest {
    /**
     * The exact driver line for a probe refused because the device must be reset first; a device
     * that was just configured gets it, and so does an online device of the user's own.
     */
    private static final String RESET = "reject PREPARE_FOR_AP_CONFIG_ERROR 请参照图片指引,重置设备!如果您已经正确重置,请等待几分钟在操作!";
    /**
     * Counts up for each test in this process, so every test's serial differs; the process id
     * appended in start() keeps serials apart between test processes too.
     */
    private static int serials;
    private AppDriver app;
    private String sn;

    @Before
    public void start() {
        // Starts each test with an empty Wi-Fi scan result list, so nothing the phone's scanner
        // reported in an earlier test carries over.
        shadowOf((WifiManager) BaseApplication.getApplicationInstance().getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        app = new AppDriver();
        // For example, the first test in a process with pid 4321 gets "W1X4321".
        sn = "W" + (++serials) + "X" + ProcessHandle.current().pid();
    }

    /**
     * The newest line the driver recorded; called right after a js call, it is that call's resolve
     * or reject line.
     */
    private String last() {
        return app.out.get(app.out.size() - 1);
    }

    /**
     * Probes a serial with a fixed model; the serial goes into the JSON unescaped, so it must not
     * contain quotes.
     */
    private void prepare(String serial) {
        app.js("EZWiFiConfigManager", "prepareForApConfig", "[\"" + serial + "\", \"CS-C6N\"]");
    }

    /**
     * Always configures this test's own serial with fixed network credentials and the EZVIZ_
     * hotspot prefix; only the verify code varies, which is how the wrong-code case is built.
     */
    private void startConfig(String verifyCode) {
        app.js("EZWiFiConfigManager", "startAPConfig", "[{\"wifiSSID\":\"home\",\"wifiPwd\":\"pw\",\"deviceSerial\":\"" + sn
                + "\",\"deviceVerifyCode\":\"" + verifyCode + "\",\"deviceHotSpotPrefix\":\"EZVIZ_\"}]");
    }

    @Test
    public void aDeviceInApModeIsProbedAndJoinsThePlatform() {
        prepare(sn);
        assertEquals("resolve null", last());
        EZOpenSDK.putApDevice(sn, "ABCDEF", "EZVIZ_");
        startConfig("ABCDEF");
        // The line count so far; since it is unchanged at 2.5 s, the run has not settled before
        // its 3 s of steps.
        int lines = app.out.size();
        // Joined the hotspot (1 s), the device on the router (2 s), on the platform (3 s).
        app.waitMs(2500);
        assertEquals(lines, app.out.size());
        // At 3.5 s in total the run has finished, and its resolve is the newest line.
        app.waitMs(1000);
        assertEquals("resolve null", last());
        // On its Wi-Fi now and on no account: a new set-up needs a reset first.
        prepare(sn);
        assertEquals(RESET, last());
    }

    @Test
    public void theProbeResolvesOnlyForDevicesThatCanBeSetUp() {
        // An empty serial and a null one both fail the input check with the same message.
        prepare("");
        assertEquals("reject PREPARE_FOR_AP_CONFIG_ERROR input deviceSerial", last());
        app.js("EZWiFiConfigManager", "prepareForApConfig", "[null, \"CS-C6N\"]");
        assertEquals("reject PREPARE_FOR_AP_CONFIG_ERROR input deviceSerial", last());
        // A serial bound to another account is refused with a different message from the reset
        // one.
        EZOpenSDK.putOtherAccountDevice(sn, false);
        prepare(sn);
        assertEquals("reject PREPARE_FOR_AP_CONFIG_ERROR 已被其它萤石云用户添加,请先解绑!", last());
        // A second serial, so the other-account entry for sn does not affect this device of the
        // user's own.
        String mine = sn + "M";
        EZOpenSDK.putDevice(mine, 0);
        prepare(mine);
        assertEquals(RESET, last());
        // Taking the same device offline is what turns the reset refusal into a resolve.
        EZOpenSDK.device(mine).online = false;
        prepare(mine);
        assertEquals("resolve null", last());
    }

    @Test
    public void aMissingKeyAWrongCodeOrNoHotspotRejects() {
        // The options leave out deviceVerifyCode, and the call rejects with no wait at all.
        app.js("EZWiFiConfigManager", "startAPConfig", "[{\"wifiSSID\":\"home\",\"wifiPwd\":\"pw\",\"deviceSerial\":\"" + sn + "\"}]");
        assertEquals("reject ERROR_STARTAPCONFIG input deviceVerifyCode", last());
        // No AP device is registered for sn yet, so after 1.5 s the hotspot search fails.
        startConfig("ABCDEF");
        app.waitMs(1500);
        assertEquals("reject APCONFIG_ERROR 搜索WiFi热点错误", last());
        EZOpenSDK.putApDevice(sn, "ABCDEF", "EZVIZ_");
        // With the device now present, a code that differs from the one it was registered with
        // fails at the hotspot password step.
        startConfig("ZZZZZZ");
        app.waitMs(1500);
        assertEquals("reject APCONFIG_ERROR 设备ap热点密码错误", last());
    }

    @Test
    public void stoppingEndsTheConfiguration() {
        EZOpenSDK.putApDevice(sn, "ABCDEF", "EZVIZ_");
        startConfig("ABCDEF");
        // At 1.5 s the run is past joining the hotspot but has not reached the platform step.
        app.waitMs(1500);
        app.js("EZWiFiConfigManager", "stopAPConfig", "[]");
        // Nothing at all is recorded in the 3 s after stopping.
        int lines = app.out.size();
        app.waitMs(3000);
        assertEquals(lines, app.out.size());
        // The stopped run never joined the platform, so the probe resolves instead of asking for a
        // reset.
        prepare(sn);
        assertEquals("resolve null", last());
    }
}
