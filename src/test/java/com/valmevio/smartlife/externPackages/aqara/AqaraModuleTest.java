/*
 * Exercises AqaraModule.startApConfig as JS calls it. The module registers a ConnectivityManager
 * network callback, and AqaraGateway then makes Robolectric's connectivity shadows report the
 * device hotspot, after which the module sends the Wi-Fi credentials over UDP, TCP or HTTP. A
 * class-level system property points the module's HTTP address at GATEWAY. Before launching the
 * app, setUp puts the phone on a Wi-Fi named Home and grants both Wi-Fi permissions. Each test
 * then checks what JS was told and what the gateway received, and through assertTornDown confirms
 * that no callback stays registered and no network stays bound to the process.
 */
package com.valmevio.smartlife.externPackages.aqara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.valmevio.smartlife.AppDriver;
import com.valmevio.smartlife.base.BaseApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.AqaraGateway;

/**
 * AqaraModule.startApConfig as the app's JS calls it: the phone joins the gateway's hotspot (Android
 * reports the network through the callback the module registered) and the credentials go to the
 * stand-in gateway, which stands where the device does: 127.0.5.1 is the hotspot's DHCP gateway and
 * the HTTP address setting.
 */
@RunWith(RobolectricTestRunner.class)
public class AqaraModuleTest {
    /**
     * A loopback address that serves both as the gateway's address and as the hotspot's DHCP
     * gateway, so whatever the module sends there stays on this machine.
     */
    private static final String GATEWAY = "127.0.5.1";
    /**
     * The hotspot SSID, sent as deviceAp and echoed in the switch-by-hand rejection.
     */
    private static final String AP = "lumi-gw_ab12";

    private AqaraGateway gateway;
    private AppDriver app;
    private Application application;

    @BeforeClass
    public static void pointTheDeviceAddressHere() {
        // Set before any app starts and cleared after the class, so it does not leak into other
        // test classes running in the same JVM.
        System.setProperty("aqara.gateway.url", "http://" + GATEWAY + ":4567/example");
    }

    @AfterClass
    public static void clearTheSetting() {
        System.clearProperty("aqara.gateway.url");
    }

    @Before
    public void setUp() throws Exception {
        gateway = new AqaraGateway(AP, GATEWAY, "lumi.158d00a1b2c3");
        application = BaseApplication.getApplicationInstance();
        // Granted before launch; one test later denies CHANGE_WIFI_STATE to check the rejection.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
        joinWifi("Home");
        app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]");
    }

    @After
    public void tearDown() {
        // Stopping here removes any callback a failed test left registered, as the stop test shows
        // stopApConfig does.
        app.js("AqaraModule", "stopApConfig", "[]");
        gateway.close();
    }

    private static String config(String mode, String deviceIp) throws Exception {
        JSONObject map = new JSONObject().put("wifiSSID", "Home").put("wifiPwd", "pw").put("bindKey", "k1")
                .put("deviceAp", AP).put("accessMode", mode);
        if (deviceIp != null) {
            map.put("deviceIp", deviceIp);
        }
        return "[" + map + "]";
    }

    /** The phone is on its home Wi-Fi. */
    private void joinWifi(String ssid) {
        WifiManager wifi = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder().setSsid(ssid.getBytes(StandardCharsets.UTF_8)).build());
        shadowOf(wifi).setDhcpInfo(new DhcpInfo());
    }

    private List<ConnectivityManager.NetworkCallback> callbacks() {
        // Copied, so a test can iterate over it while invoking callbacks that may unregister
        // themselves.
        return new ArrayList<>(shadowOf(connectivity()).getNetworkCallbacks());
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private List<String> settled() {
        List<String> lines = new ArrayList<>();
        for (String line : app.out) {
            if (line.startsWith("resolve") || line.startsWith("reject")) {
                lines.add(line);
            }
        }
        return lines;
    }

    private void assertTornDown() {
        // Torn down means every network callback is unregistered and the process is unbound from
        // the hotspot network.
        assertEquals(Collections.emptyList(), callbacks());
        assertNull(connectivity().getBoundNetworkForProcess());
    }

    @Test
    public void udpSendsTheEncryptedCredentialsToTheDeviceOnceThePhoneIsOnItsHotspot() throws Exception {
        app.js("AqaraModule", "startApConfig", config("ap_udp", GATEWAY + ":10008"));
        // Nothing settles before the hotspot is joined; the call only registers one callback.
        assertEquals(Collections.emptyList(), settled());
        assertEquals(1, callbacks().size());

        // The gateway helper joins the hotspot only after the module has asked for a network, and
        // the assertion requires that join to happen.
        assertTrue(gateway.joinWhenAsked(application));
        // Allows 1.5 s for the send, the device's reply and the teardown.
        app.waitMs(1500);

        assertEquals(Collections.singletonList("resolve null"), settled());
        JSONObject sent = gateway.accessInfo();
        assertEquals("k1", sent.getString("bindKey"));
        assertEquals("Home", sent.getString("ssid"));
        assertEquals("pw", sent.getString("passwd"));
        // UDP adds cloud fields: the country domain, a uid equal to the bindKey, and a timeZone
        // that begins with GMT.
        assertEquals("aiot-coap.aqara.cn", sent.getString("country_domain"));
        assertEquals("k1", sent.getString("uid"));
        assertTrue(sent.getString("timeZone").startsWith("GMT"));
        // The gateway counted exactly one acknowledgement of its reply.
        assertEquals(1, gateway.acks());
        assertTornDown();
    }

    @Test
    public void tcpSendsToTheHotspotGatewayWithoutTheCloudFields() throws Exception {
        // Here the phone is already on the hotspot before the call and the callback fires
        // afterwards, the reverse of the UDP test's order.
        gateway.joined(application);
        app.js("AqaraModule", "startApConfig", config("ap_tcp", null));
        gateway.networkAvailable(application);
        app.waitMs(1500);

        assertEquals(Collections.singletonList("resolve null"), settled());
        JSONObject sent = gateway.accessInfo();
        List<String> keys = new ArrayList<>();
        sent.keys().forEachRemaining(keys::add);
        Collections.sort(keys);
        // TCP sends exactly these three keys, without UDP's cloud fields.
        assertEquals(Arrays.asList("bindKey", "passwd", "ssid"), keys);
        assertEquals("pw", sent.getString("passwd"));
        assertTornDown();
    }

    @Test
    public void httpPostsWifiAndPwdToTheDeviceAndAcknowledgesItsReply() throws Exception {
        gateway.joined(application);
        app.js("AqaraModule", "startApConfig", config("ap_http", null));
        gateway.networkAvailable(application);
        app.waitMs(1500);

        assertEquals(Collections.singletonList("resolve null"), settled());
        JSONObject sent = gateway.accessInfo();
        // HTTP names the fields wifi and pwd instead of ssid and passwd.
        assertEquals("Home", sent.getString("wifi"));
        assertEquals("pw", sent.getString("pwd"));
        assertEquals("aiot-coap.aqara.cn", sent.getString("country_domain"));
        assertEquals(1, gateway.acks());
        assertTornDown();
    }

    @Test
    public void aGatewayThatDoesNotAnswerOverHttpFailsTheSetUp() throws Exception {
        gateway.close();
        gateway = new AqaraGateway(AP, "127.0.6.1", "lumi.158d00a1b2c3");
        gateway.joined(application);
        app.js("AqaraModule", "startApConfig", config("ap_http", null));
        gateway.networkAvailable(application);
        // The send is tried four times, 3 s apart.
        app.waitMs(13000);

        // The second settlement is the failure; the first is not checked.
        assertEquals(2, settled().size());
        assertTrue(settled().get(1), settled().get(1).startsWith("reject ERROR_STARTAPCONFIG"));
        assertTornDown();
    }

    @Test
    public void aDeviceRefusalReachesJsWithTheDevicesMessage() throws Exception {
        gateway.joined(application);
        // The replace blanks only the bindKey value, and the device refuses. JS then sees resolve
        // null followed by the device's message as a reject.
        app.js("AqaraModule", "startApConfig", config("ap_udp", GATEWAY + ":10008").replace("\"k1\"", "\"\""));
        gateway.networkAvailable(application);
        app.waitMs(1500);

        assertEquals(Arrays.asList("resolve null", "reject ERROR_STARTAPCONFIG bindKey is missing"), settled());
        // The gateway kept no access info because it accepted nothing.
        assertNull(gateway.accessInfo());
    }

    @Test
    public void badInputAndMissingWifiPermissionAreRejectedBeforeAnyNetworkIsAskedFor() throws Exception {
        // Three bad calls in a row: a map holding only wifiSSID, an unknown access mode, and a
        // missing permission. Each is rejected with its own message, and no callback is
        // registered.
        app.js("AqaraModule", "startApConfig", "[" + new JSONObject().put("wifiSSID", "Home") + "]");
        app.js("AqaraModule", "startApConfig", config("ap_zigbee", null));
        shadowOf(application).denyPermissions(Manifest.permission.CHANGE_WIFI_STATE);
        app.js("AqaraModule", "startApConfig", config("ap_udp", null));

        assertEquals(Arrays.asList(
                "reject ERROR_STARTAPCONFIG input wifiPwd",
                "reject ERROR_STARTAPCONFIG  access mode is not support",
                "reject ERROR_STARTAPCONFIG wifi permission android.permission.CHANGE_WIFI_STATE,android.permission.ACCESS_WIFI_STATE is not Grant"),
                settled());
        assertEquals(Collections.emptyList(), callbacks());
    }

    @Test
    public void whenTheHotspotIsNeverJoinedTheUserIsAskedToSwitchByHand() throws Exception {
        app.js("AqaraModule", "startApConfig", config("ap_udp", GATEWAY + ":10008"));
        // Reporting unavailable on every registered callback makes the join fail; follow is called
        // before the settlements are read.
        for (ConnectivityManager.NetworkCallback callback : callbacks()) {
            callback.onUnavailable();
        }
        app.follow();

        assertEquals(Collections.singletonList("reject ERROR_STARTAPCONFIG Need to switch wifi by user wifiName:" + AP), settled());
        // Nothing reaches the gateway when the hotspot was never available.
        assertTrue(gateway.received().isEmpty());
    }

    @Test
    public void stopApConfigStopsListeningSoALaterHotspotJoinSendsNothing() throws Exception {
        app.js("AqaraModule", "startApConfig", config("ap_udp", GATEWAY + ":10008"));
        app.js("AqaraModule", "stopApConfig", "[]");
        // Exactly one resolve null after start and stop, with teardown already complete.
        assertEquals(Collections.singletonList("resolve null"), settled());
        assertTornDown();

        // A join after stop must send nothing and settle nothing more.
        gateway.joined(application);
        gateway.networkAvailable(application);
        app.waitMs(500);
        assertTrue(gateway.received().isEmpty());
        assertFalse(settled().size() > 1);
    }
}
