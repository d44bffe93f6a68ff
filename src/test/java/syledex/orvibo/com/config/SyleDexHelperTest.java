package syledex.orvibo.com.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

    private void connect() {
        helper.connect2(new SyleDexHelper.IHomemateConnectCallBackListener() {
            public void homemateOnConnect() { events.add("connected"); }
            public void homemateOnError(int errCode) { events.add("error " + errCode); }
        });
        OrviboGateway.await(() -> !events.isEmpty());
    }

    private static String wifi(String ssid) {
        return "{\"cmd\":80,\"ssid\":\"" + ssid + "\",\"rssi\":-40,\"encryption\":\"WPA2\"}";
    }

    @Test
    public void onlyTheHomeMateAccessPointWithItsGatewayIsSupported() {
        OrviboGateway.joinWifi("Office", 192, 168, 5, 1);
        connect();
        OrviboGateway.joinWifi("HomeMate_AP_12", 10, 0, 0, 1);
        connect();
        assertEquals("[error 4, error 4]", events.toString());
        assertTrue(!gateway.connected());
    }

    @Test
    public void aWifiListShorterThanFiveIsReportedEmptyAfterThreeSeconds() throws Exception {
        OrviboGateway.joinWifi("HomeMate_AP_12", 172, 31, 254, 1);
        connect();
        helper.send2("{\"cmd\":80,\"scanChannel\":0}", onSend);
        OrviboGateway.await(() -> gateway.received.size() == 1);
        assertEquals("{\"cmd\":80,\"scanChannel\":0}", gateway.received.get(0));
        gateway.reply(wifi("a"), wifi("b"), wifi("c"));
        OrviboGateway.await(() -> helper.entityWifiList.size() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SyleDexHelper.SEND_DELAY_MS));
        assertEquals("[connected, message ]", events.toString());
    }

    @Test
    public void aFrameFailingItsChecksumIsDroppedAndOtherRepliesPassThrough() throws Exception {
        OrviboGateway.joinWifi("alink_ORVIBO", 192, 168, 5, 1);
        connect();
        helper.send2("{\"cmd\":79}", onSend);
        OrviboGateway.await(() -> gateway.received.size() == 1);
        gateway.replyCorrupted("{\"cmd\":79,\"mac\":\"bad\"}");
        gateway.reply("{\"cmd\":79,\"mac\":\"a1\"}");
        OrviboGateway.await(() -> events.size() == 2);
        assertEquals("[connected, message {\"cmd\":79,\"mac\":\"a1\"}]", events.toString());
    }
}
