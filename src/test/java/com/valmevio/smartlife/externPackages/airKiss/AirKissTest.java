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

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

/**
 * AirKiss Wi-Fi setup against a device on this machine: the packets go to a loopback receiver
 * (never the broadcast address), which decodes them and replies to the app's port 10000.
 */
@RunWith(RobolectricTestRunner.class)
public class AirKissTest {
    private static final String OPTIONS = "[{\"wifiSSID\":\"home\",\"wifiPwd\":\"12345678\",\"wifiIpAddress\":83994816}]";
    private static final String DSN = "DSN-000000000000000000A1";
    private static final String TOKEN = "0123456789abcdef0123456789abcdef";

    private final InetSocketAddress broadcast = AirKissModule.sendAddress;
    private DatagramSocket device;

    @Before
    public void pointAtTheDevice() throws Exception {
        device = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        device.setSoTimeout(10000);
        AirKissModule.sendAddress = new InetSocketAddress(InetAddress.getLoopbackAddress(), device.getLocalPort());
    }

    @After
    public void tearDown() {
        AirKissModule.sendAddress = broadcast;
        device.close();
    }

    private static List<String> lines(AppDriver app, String prefix) {
        return app.out.stream().filter(l -> l.startsWith(prefix)).collect(Collectors.toList());
    }

    private static void waitFor(AppDriver app, String line) {
        for (int i = 0; i < 100 && !app.out.contains(line); i++) {
            app.waitMs(100);
        }
    }

    /** Reads packet lengths until the first copy of the data: the bytes of password, random char and SSID. */
    private byte[] receiveContent(int contentLength) throws Exception {
        byte[] buffer = new byte[1500];
        int[] preamble = new int[4];
        for (int i = 0; i < 4; i++) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            device.receive(packet);
            preamble[i] = packet.getLength();
        }
        assertEquals("1234", "" + preamble[0] + preamble[1] + preamble[2] + preamble[3]);
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        while (content.size() < contentLength) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            device.receive(packet);
            if ((packet.getLength() & 0x100) != 0) {
                content.write(packet.getLength() & 0xff);
            }
        }
        return content.toByteArray();
    }

    @Test
    public void theDeviceHearsTheNetworkAndItsReplyReachesJs() throws Exception {
        AppDriver app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]");
        app.js("AirKiss", "startAirKiss", OPTIONS);
        byte[] content = receiveContent("12345678".length() + 1 + "home".length());
        assertEquals("12345678", new String(content, 0, 8, StandardCharsets.US_ASCII));
        assertEquals("home", new String(content, 9, 4, StandardCharsets.US_ASCII));

        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write(content[8]);
        reply.write(24);
        reply.write(DSN.getBytes(StandardCharsets.US_ASCII));
        reply.write(32);
        reply.write(TOKEN.getBytes(StandardCharsets.US_ASCII));
        device.send(new DatagramPacket(reply.toByteArray(), reply.size(), InetAddress.getLoopbackAddress(), 10000));
        waitFor(app, "event onAirKissSend {\"type\":\"onAirKissSend\",\"status\":\"completed\",\"message\":null}");
        app.js("AirKiss", "stopAirKiss", "[]");

        assertEquals(List.of(
                "event onAirKissReceive {\"type\":\"onAirKissReceive\",\"status\":\"start\",\"message\":null}",
                "event onAirKissReceive {\"type\":\"onAirKissReceive\",\"status\":\"next\",\"message\":\"completed\"}",
                "event onAirKissReceive {\"type\":\"onAirKissReceive\",\"status\":\"completed\",\"message\":\"{\\\"dsn\\\":\\\"" + DSN + "\\\",\\\"token\\\":\\\"" + TOKEN + "\\\"}\"}",
                "event onAirKissSend {\"type\":\"onAirKissSend\",\"status\":\"completed\",\"message\":null}"), lines(app, "event"));
        assertTrue(ShadowToast.showedToast("收到的UDP包：completed") && ShadowToast.showedToast("发送成功 "));
        assertFalse(AirKissModule.lock.isHeld());
    }

    @Test
    public void aRunNeedsItsOptionsAndEndsOnlyWhenStopped() throws Exception {
        AppDriver app = new AppDriver().launch().js("NativeUtils", "launcherDone", "[]");
        app.js("AirKiss", "stopAirKiss", "[]");
        app.js("AirKiss", "startAirKiss", "[{\"wifiSSID\":\"home\",\"wifiIpAddress\":1}]");
        app.js("AirKiss", "startAirKiss", OPTIONS);
        app.js("AirKiss", "startAirKiss", OPTIONS);
        receiveContent(1);
        app.js("AirKiss", "stopAirKiss", "[]");
        int stopped = app.out.size();
        app.waitMs(1000);

        List<String> settles = app.out.stream().filter(l -> l.startsWith("resolve") || l.startsWith("reject")).collect(Collectors.toList());
        assertEquals("resolve null", settles.get(0));
        assertEquals("reject ERROR_STARTAIRKISS input wifiPwd", settles.get(1));
        assertTrue(settles.contains("reject ERROR_STARTAIRKISS stop first"));
        assertEquals("resolve null", settles.get(settles.size() - 1));
        // A stopped run says nothing more to JS.
        assertEquals(List.of(), app.out.subList(stopped, app.out.size()).stream()
                .filter(l -> l.startsWith("event") || l.startsWith("toast")).collect(Collectors.toList()));
        assertFalse(AirKissModule.lock.isHeld());
    }
}
