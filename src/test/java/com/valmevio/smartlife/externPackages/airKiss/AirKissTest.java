/*
 * Runs the AirKiss module end to end over UDP. Before each test sendAddress is pointed at a local
 * AirKissDevice, and after each test the saved address is put back and the device closed. Tests
 * call startAirKiss and stopAirKiss through AppDriver, then read what the device decoded (ssid,
 * password, packet count) and the event, settle and toast lines the driver recorded. Sending and
 * receiving finish after the js call returns, so waitFor polls until a condition holds.
 */
package com.valmevio.smartlife.externPackages.airKiss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valmevio.smartlife.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import standin.AirKissDevice;

/**
 * AirKiss Wi-Fi setup against a device on this machine: the packets go to the stand-in device's
 * loopback port (never the broadcast address), which decodes them and replies to the app's port 10000.
 */
@RunWith(RobolectricTestRunner.class)
public class AirKissTest {
    /**
     * The three options a full run is given; without wifiPwd, startAirKiss rejects.
     */
    private static final String OPTIONS = "[{\"wifiSSID\":\"home\",\"wifiPwd\":\"12345678\",\"wifiIpAddress\":83994816}]";
    /**
     * DSN and TOKEN are the identity the device replies with; the completed onAirKissReceive event
     * must carry both inside its message JSON.
     */
    private static final String DSN = "DSN-000000000000000000A1";
    private static final String TOKEN = "0123456789abcdef0123456789abcdef";

    private final InetSocketAddress broadcast = AirKissModule.sendAddress;
    private AirKissDevice device;

    @Before
    public void pointAtTheDevice() throws Exception {
        device = new AirKissDevice(DSN, TOKEN);
        AirKissModule.sendAddress = device.address();
    }

    @After
    public void tearDown() {
        AirKissModule.sendAddress = broadcast;
        device.close();
    }

    private static List<String> lines(AppDriver app, String prefix) {
        return app.out.stream().filter(l -> l.startsWith(prefix)).collect(Collectors.toList());
    }

    /**
     * Polls at most 100 times every 100 ms, about 10 s, and returns quietly on timeout; the
     * assertions that follow then report the failure.
     */
    private static void waitFor(AppDriver app, BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            app.waitMs(100);
        }
    }

    @Test
    public void theDeviceHearsTheNetworkAndItsReplyReachesJs() {
        AppDriver app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]");
        app.js("AirKiss", "startAirKiss", OPTIONS);
        // Recorded when sending completes; the test waits for it before stopping.
        String sent = "event onAirKissSend {\"type\":\"onAirKissSend\",\"status\":\"completed\",\"message\":null}";
        waitFor(app, () -> app.out.contains(sent));
        app.js("AirKiss", "stopAirKiss", "[]");

        assertEquals("home", device.ssid);
        assertEquals("12345678", device.password);
        // The receive events come in the order start, next, completed, and all of them are
        // recorded before the send completion.
        assertEquals(List.of(
                "event onAirKissReceive {\"type\":\"onAirKissReceive\",\"status\":\"start\",\"message\":null}",
                "event onAirKissReceive {\"type\":\"onAirKissReceive\",\"status\":\"next\",\"message\":\"completed\"}",
                "event onAirKissReceive {\"type\":\"onAirKissReceive\",\"status\":\"completed\",\"message\":\"{\\\"dsn\\\":\\\"" + DSN + "\\\",\\\"token\\\":\\\"" + TOKEN + "\\\"}\"}",
                sent), lines(app, "event"));
        assertTrue(ShadowToast.showedToast("收到的UDP包：completed") && ShadowToast.showedToast("发送成功 "));
        // After stopping, the module's static lock is no longer held.
        assertFalse(AirKissModule.lock.isHeld());
    }

    @Test
    public void aNetworkNamedInChineseReachesTheDevice() {
        AppDriver app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]");
        // The Chinese SSID and password must reach the device unchanged, which checks that both
        // ends encode and decode the text the same way.
        app.js("AirKiss", "startAirKiss", "[{\"wifiSSID\":\"我的家\",\"wifiPwd\":\"密码12345678\",\"wifiIpAddress\":83994816}]");
        waitFor(app, () -> device.ssid != null);
        app.js("AirKiss", "stopAirKiss", "[]");

        assertEquals("我的家", device.ssid);
        assertEquals("密码12345678", device.password);
    }

    @Test
    public void aRunGoesOnToItsEndAfterTheAppsScreenIsClosed() {
        AppDriver app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]");
        app.js("AirKiss", "startAirKiss", OPTIONS);
        // Closing every activity does not end the run: the completion event and its toast still
        // come.
        app.finishAll();
        String sent = "event onAirKissSend {\"type\":\"onAirKissSend\",\"status\":\"completed\",\"message\":null}";
        waitFor(app, () -> app.out.contains(sent));
        app.js("AirKiss", "stopAirKiss", "[]");

        assertEquals(List.of(), app.stack());
        assertTrue(app.out.contains(sent));
        assertTrue(ShadowToast.showedToast("发送成功 "));
    }

    @Test
    public void aRunNeedsItsOptionsAndEndsOnlyWhenStopped() {
        AppDriver app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]");
        // A stop with nothing running resolves null, which is the first settle.
        app.js("AirKiss", "stopAirKiss", "[]");
        // wifiPwd is missing, so this start rejects.
        app.js("AirKiss", "startAirKiss", "[{\"wifiSSID\":\"home\",\"wifiIpAddress\":1}]");
        app.js("AirKiss", "startAirKiss", OPTIONS);
        // A second start while the first is running rejects with "stop first", and the first run
        // keeps going.
        app.js("AirKiss", "startAirKiss", OPTIONS);
        // Waits only until the device has received a packet, so the stop lands in the middle of
        // the run.
        waitFor(app, () -> device.packets > 0);
        app.js("AirKiss", "stopAirKiss", "[]");
        int stopped = app.out.size();
        app.waitMs(1000);

        List<String> settles = app.out.stream().filter(l -> l.startsWith("resolve") || l.startsWith("reject")).collect(Collectors.toList());
        assertEquals("resolve null", settles.get(0));
        assertEquals("reject ERROR_STARTAIRKISS input wifiPwd", settles.get(1));
        assertTrue(settles.contains("reject ERROR_STARTAIRKISS stop first"));
        // The last settle is the resolve of stopAirKiss itself.
        assertEquals("resolve null", settles.get(settles.size() - 1));
        // A stopped run says nothing more to JS.
        assertEquals(List.of(), app.out.subList(stopped, app.out.size()).stream()
                .filter(l -> l.startsWith("event") || l.startsWith("toast")).collect(Collectors.toList()));
        assertFalse(AirKissModule.lock.isHeld());
    }
}
