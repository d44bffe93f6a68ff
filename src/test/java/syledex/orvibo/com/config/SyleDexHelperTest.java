package syledex.orvibo.com.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.OrviboGateway;
import syledex.orvibo.com.config.ap.ApConstant;

/** The rules of the HomeMate AP session: which network counts, how Wi-Fi lists are gathered, what is dropped. */
@RunWith(RobolectricTestRunner.class)
public class SyleDexHelperTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    private OrviboGateway gateway;
    private SyleDexHelper helper;

    private final SyleDexHelper.IHomemateSendCallBackListener onSend = new SyleDexHelper.IHomemateSendCallBackListener() {
        public void homemateOnMessage(String data) { events.add("message " + data); }
        public void homemateOnError(int errCode) { events.add("error " + errCode); }
    };

    @Before
    public void setUp() throws Exception {
        ApConstant.TCP_HOST = "127.0.0.1";
        gateway = new OrviboGateway();
        helper = SyleDexHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        helper.homemateClose(null);
        shadowOf(Looper.getMainLooper()).idle();
        gateway.close();
        ApConstant.TCP_HOST = null;
        SyleDexHelper.instance = null;
    }

    /** Joins the phone to a Wi-Fi network with this name and gateway (a.b.c.d). */
    public static void joinWifi(String ssid, int a, int b, int c, int d) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = a | b << 8 | c << 16 | d << 24;
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    /** Runs what is posted to the main thread until the condition holds (5 s at most). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void connect() {
        helper.connect(new SyleDexHelper.IHomemateConnectCallBackListener() {
            public void homemateOnConnect() { events.add("connected"); }
            public void homemateOnError(int errCode) { events.add("error " + errCode); }
        });
        await(() -> !events.isEmpty());
    }

    private static String wifi(String ssid) {
        return "{\"cmd\":80,\"ssid\":\"" + ssid + "\",\"rssi\":-40,\"encryption\":\"WPA2\"}";
    }

    @Test
    public void onlyTheHomeMateAccessPointWithItsGatewayIsSupported() {
        joinWifi("Office", 192, 168, 5, 1);
        connect();
        joinWifi("HomeMate_AP_12", 10, 0, 0, 1);
        connect();
        assertEquals("[error 4, error 4]", events.toString());
        assertTrue(!gateway.connected());
    }

    @Test
    public void aWifiListShorterThanFiveIsReportedAfterThreeSeconds() throws Exception {
        joinWifi("HomeMate_AP_12", 172, 31, 254, 1);
        connect();
        helper.send("{\"cmd\":80,\"scanChannel\":0}", onSend);
        await(() -> gateway.received.size() == 1);
        assertEquals("{\"cmd\":80,\"scanChannel\":0}", gateway.received.get(0));
        gateway.reply(wifi("a"), wifi("b"), wifi("c"));
        await(() -> helper.entityWifiList.size() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SyleDexHelper.SEND_DELAY_MS));
        assertEquals("[connected, message [" + wifi("a") + "," + wifi("b") + "," + wifi("c") + "]]", events.toString());
    }

    @Test
    public void aSessionEndedByTheGatewayFailsTheNextSend() throws Exception {
        joinWifi("HomeMate_AP_12", 172, 31, 254, 1);
        connect();
        await(gateway::connected);
        gateway.close();
        await(() -> !SyleDexHelper.tcpClient.channel.isOpen());
        helper.send("{\"cmd\":79}", onSend);
        await(() -> events.size() == 2);
        assertEquals("[connected, error " + ApConstant.ERROR_SEND + "]", events.toString());
    }

    @Test
    public void aFrameFailingItsChecksumIsDroppedAndOtherRepliesPassThrough() throws Exception {
        joinWifi("alink_ORVIBO", 192, 168, 5, 1);
        connect();
        helper.send("{\"cmd\":79}", onSend);
        await(() -> gateway.received.size() == 1);
        gateway.replyCorrupted("{\"cmd\":79,\"mac\":\"bad\"}");
        gateway.reply("{\"cmd\":79,\"mac\":\"a1\"}");
        await(() -> events.size() == 2);
        assertEquals("[connected, message {\"cmd\":79,\"mac\":\"a1\"}]", events.toString());
    }
}
