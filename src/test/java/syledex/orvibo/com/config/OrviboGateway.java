/*
 * The HomeMate gateway's side of the AP session, on loopback: accepts the app's TCP connection on
 * the gateway port, reads its framed, encrypted commands and answers with frames built the same way
 * (ApTcpClient's header, Security's cipher). Host side only, for the tests.
 */
package syledex.orvibo.com.config;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import syledex.orvibo.com.config.ap.ApConstant;
import syledex.orvibo.com.config.ap.ApTcpClient;
import syledex.orvibo.com.config.ap.ApUtil;

public class OrviboGateway implements AutoCloseable {
    /** The decrypted commands received, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final ServerSocket server;
    private volatile Socket socket;

    public OrviboGateway() throws IOException {
        server = new ServerSocket(ApConstant.TCP_PORT, 1, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::serve, "orvibo-gateway");
        accept.setDaemon(true);
        accept.start();
    }

    private void serve() {
        try {
            socket = server.accept();
            InputStream in = socket.getInputStream();
            byte[] header = new byte[ApTcpClient.HEADER_LENGTH];
            while (readFully(in, header)) {
                byte[] body = new byte[ApUtil.readUint16(header, 2) - ApTcpClient.HEADER_LENGTH];
                if (!readFully(in, body)) {
                    break;
                }
                received.add(new String(ApUtil.decrypt(body), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // closed
        }
    }

    /** Sends these replies in one write, each framed as the app frames its commands. */
    public void reply(String... jsons) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String json : jsons) {
            out.write(ApTcpClient.getCommand2(json, ApConstant.KEY_PK));
        }
        socket.getOutputStream().write(out.toByteArray());
    }

    /** Sends a frame whose body no longer matches its CRC. */
    public void replyCorrupted(String json) throws IOException {
        byte[] frame = ApTcpClient.getCommand2(json, ApConstant.KEY_PK);
        frame[frame.length - 1] ^= 0x55;
        socket.getOutputStream().write(frame);
    }

    public boolean connected() {
        return socket != null;
    }

    private static boolean readFully(InputStream in, byte[] into) throws IOException {
        int off = 0;
        while (off < into.length) {
            int n = in.read(into, off, into.length - off);
            if (n < 0) {
                return false;
            }
            off += n;
        }
        return true;
    }

    @Override
    public void close() throws IOException {
        if (socket != null) {
            socket.close();
        }
        server.close();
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
}
