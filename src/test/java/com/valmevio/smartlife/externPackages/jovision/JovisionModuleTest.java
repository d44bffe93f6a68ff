/*
 * Drives JovisionModule through AppDriver's JS bridge against the back end that StandInServer
 * starts, and checks the promise outcomes the module writes to app.out. Each test registers a
 * camera with ZwApi under a new serial before the app launches, so tests in one JVM never meet
 * each other's camera. settles() keeps only resolve and reject lines, so each assertion compares
 * the order in which calls settled, and a call that never settles adds nothing to that list.
 */
package com.valmevio.smartlife.externPackages.jovision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valmevio.smartlife.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import standin.StandInServer;
import standin.ZwApi;

/**
 * The Jovision module as JS calls it: the player library set up and released, the Wi-Fi QR text,
 * and a camera's Wi-Fi set through its hotspot (the camera answers through the library's event 6,
 * or the two-minute countdown settles it).
 */
@RunWith(RobolectricTestRunner.class)
public class JovisionModuleTest {
    /**
     * Static, so the count keeps growing across tests in the JVM: the first test gets "ZM000001",
     * the next "ZM000002".
     */
    private static int serials;
    private AppDriver app;
    private String sn;

    @Before
    public void startTheApp() {
        StandInServer.start();
        sn = String.format("ZM%06d", ++serials);
        ZwApi.addCamera(sn, "Door");
        app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]");
    }

    /**
     * Event and other lines are dropped, which leaves one entry per settled promise, in settling
     * order.
     */
    private List<String> settles() {
        return app.out.stream().filter(l -> l.startsWith("resolve") || l.startsWith("reject")).collect(Collectors.toList());
    }

    /**
     * The SSID is pasted into the JSON unescaped, so it must not contain quotes or backslashes.
     */
    private void setUp(String ssid) {
        app.js("JovisionModule", "startAPConfig", "[{\"wifiSSID\":\"" + ssid + "\",\"wifiPwd\":\"pw\",\"deviceSerial\":\"" + sn + "\"}]");
    }

    @Test
    public void jsMakesTheQrTextAndSetsACameraOnItsHotspotOntoTheRouter() {
        ZwApi.waitForWifi(sn);
        app.js("JovisionModule", "init", "[]");
        app.js("JovisionModule", "WifiConfigQRStr", "[{\"ssid\":\"Home;1\",\"pwd\":\"pw\"}]");
        setUp("Home");
        // Leaves time for the camera's answer to settle startAPConfig before stopAPConfig runs.
        app.waitMs(4000);
        app.js("JovisionModule", "stopAPConfig", "[]");
        app.js("JovisionModule", "releaseLib", "[]");

        // Five calls give three settles: init, the QR text and startAPConfig. stopAPConfig and
        // releaseLib add none. The ';' in "Home;1" comes back escaped as "\;" in the QR text.
        assertEquals(List.of("resolve null", "resolve \"WIFI:T:WPA;S:Home\\\\;1;P:pw;;\"", "resolve null"), settles());
        assertEquals("Home", ZwApi.wifi(sn));
        assertTrue(ZwApi.online(sn));
    }

    @Test
    public void missingKeysAnUnnamableNetworkAndAMissingHotspotAreRefusedAndStoppingDropsTheAnswer() {
        app.js("JovisionModule", "init", "[]");
        app.js("JovisionModule", "WifiConfigQRStr", "[{\"ssid\":\"Home\"}]");
        // 33 characters is one over the 32-byte SSID limit of Wi-Fi, and the expected rejection is
        // ERROR_CREATE_QR.
        app.js("JovisionModule", "WifiConfigQRStr", "[{\"ssid\":\"" + "x".repeat(33) + "\",\"pwd\":\"pw\"}]");
        app.js("JovisionModule", "startAPConfig", "[{\"wifiSSID\":\"Home\",\"wifiPwd\":\"pw\"}]");
        setUp("Home");
        // The first setUp runs before waitForWifi and is rejected as "APCONFIG_ERROR " with an
        // empty message. The wait lets that rejection arrive first.
        app.waitMs(1500);
        ZwApi.waitForWifi(sn);
        setUp("Home");
        // Stopping right after the second setUp means its answer never settles, so six calls yield
        // five settles and the camera's Wi-Fi stays null.
        app.js("JovisionModule", "stopAPConfig", "[]");
        app.waitMs(4000);
        app.js("JovisionModule", "releaseLib", "[]");

        assertEquals(List.of("resolve null", "reject ERROR_STARTAIRKISS input wifiPwd",
                "reject ERROR_CREATE_QR The return value is null", "reject ERROR_STARTAPCONFIG input deviceSerial",
                "reject APCONFIG_ERROR "), settles());
        assertNull(ZwApi.wifi(sn));
    }

    @Test
    public void aSecondInitResolvesToo() {
        app.js("JovisionModule", "init", "[]");
        app.js("JovisionModule", "init", "[]");
        // Both inits resolve null, and releaseLib settles nothing, so exactly two lines are
        // expected.
        app.js("JovisionModule", "releaseLib", "[]");
        assertEquals(List.of("resolve null", "resolve null"), settles());
    }

    @Test
    public void aReleasedLibraryPassesNoAnswerOnAndTheCountdownSettlesIt() {
        ZwApi.waitForWifi(sn);
        app.js("JovisionModule", "init", "[]");
        // Releasing before setUp means the camera's answer is not passed on, so after 4 s only
        // init has settled.
        app.js("JovisionModule", "releaseLib", "[]");
        setUp("Home");
        app.waitMs(4000);
        assertEquals(List.of("resolve null"), settles());

        // Moves the main looper's clock past the two-minute countdown, so the countdown rejects
        // the pending startAPConfig as the second settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        app.follow();
        assertEquals("reject APCONFIG_ERROR Configuration timeout！", settles().get(1));
    }
}
