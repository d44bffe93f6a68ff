// Stand-in for an Aqara-style gateway seen from its own Wi-Fi hotspot (a device, not rebuilt here): answers the app's access messages over HTTP, TCP and UDP on a loopback address.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.drabevan.lumidevsdk.LumiDevSDK;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowNetwork;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Listens where the device does, on the given loopback host: HTTP on 4567 (path /example), TCP on
 * 10000, UDP on 10008 (payloads in LumiDevSDK's codec, which it shares). Access info, the home
 * network and a bind key, is kept and answered with the gateway's did; without a bind key it is
 * refused with an iotError. Acks and commands ("method") are counted and kept in order. The phone
 * joins its hotspot (the SSID given) when the app asks Android for a Wi-Fi network: the lease of
 * that network names the gateway's address, and the app's network callbacks hear it is available.
 */
public class AqaraGateway {
    public static final int HTTP_PORT = 4567;
    public static final int TCP_PORT = 10000;
    public static final int UDP_PORT = 10008;

    public final String hotspot;
    private final InetAddress address;
    private final String did;
    private final Set<ConnectivityManager.NetworkCallback> told = Collections.newSetFromMap(new IdentityHashMap<>());
    private final HttpServer http;
    private final ServerSocket tcp;
    private final DatagramSocket udp;
    private final Thread tcpServer;
    private final Thread udpServer;
    private volatile Socket serving;
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private volatile JSONObject accessInfo;
    private volatile int acks;

    public AqaraGateway(String hotspot, String host, String did) throws IOException {
        address = InetAddress.getByName(host);
        if (!address.isLoopbackAddress()) {
            throw new IllegalArgumentException("the stand-in gateway only listens on loopback: " + host);
        }
        this.hotspot = hotspot;
        this.did = did;
        http = HttpServer.create(new InetSocketAddress(address, HTTP_PORT), 0);
        http.createContext("/example", exchange -> {
            String reply = answer(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            byte[] bytes = (reply == null ? "{}" : reply).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        http.start();
        tcp = new ServerSocket();
        tcp.setReuseAddress(true);
        tcp.bind(new InetSocketAddress(address, TCP_PORT));
        udp = new DatagramSocket(new InetSocketAddress(address, UDP_PORT));
        tcpServer = daemon(this::serveTcp);
        udpServer = daemon(this::serveUdp);
    }

    /** The phone is on the gateway's hotspot: its Wi-Fi is that SSID, and the DHCP lease names the gateway. */
    public void joined(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder().setSsid(hotspot.getBytes(StandardCharsets.UTF_8)).build());
        byte[] ip = address.getAddress();
        DhcpInfo lease = new DhcpInfo();
        lease.gateway = (ip[0] & 0xFF) | (ip[1] & 0xFF) << 8 | (ip[2] & 0xFF) << 16 | (ip[3] & 0xFF) << 24;
        shadowOf(wifi).setDhcpInfo(lease);
    }

    /** Android tells the app's network callbacks not told yet that the Wi-Fi network is up; how many were told. */
    public int networkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        int count = 0;
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(connectivity).getNetworkCallbacks())) {
            if (told.add(callback)) {
                callback.onAvailable(ShadowNetwork.newInstance(42));
                count++;
            }
        }
        return count;
    }

    /** When the app waits for a Wi-Fi network, the phone joins the hotspot and the app hears it; whether it did. */
    public boolean joinWhenAsked(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (told.containsAll(shadowOf(connectivity).getNetworkCallbacks())) {
            return false;
        }
        joined(context);
        return networkAvailable(context) > 0;
    }

    /** The access info last accepted, or null. */
    public JSONObject accessInfo() {
        return accessInfo;
    }

    /** Every message received, decrypted, oldest first. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public int acks() {
        return acks;
    }

    /** Returns once the serving threads have ended: the ports are let go only when their blocked calls return. */
    public void close() {
        http.stop(0);
        udp.close();
        try {
            tcp.close();
            Socket open = serving;
            if (open != null) {
                open.close();
            }
        } catch (IOException ignored) {
            // already closed
        }
        try {
            tcpServer.join();
            udpServer.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The reply to one message, or null for an ack (which needs none). */
    private synchronized String answer(String message) {
        received.add(message);
        try {
            JSONObject json = new JSONObject(message);
            if (json.has("ack")) {
                acks++;
                return null;
            }
            if (json.has("method")) {
                return new JSONObject().put("method", json.getString("method")).put("result", "ok").toString();
            }
            if (json.optString("bindKey").trim().isEmpty()) {
                return new JSONObject().put("iotError", 1).put("errorMessage", "bindKey is missing").toString();
            }
            accessInfo = json;
            System.out.println("gateway " + hotspot + " took the access info for " + json.optString("ssid", json.optString("wifi")) + ", answers did " + did);
            return new JSONObject().put("did", did).put("bindKey", json.getString("bindKey")).toString();
        } catch (JSONException e) {
            return "{\"iotError\":2,\"errorMessage\":\"not json\"}";
        }
    }

    // One access message per connection, answered {"code":"0"} when accepted and {"code":"1"} when refused.
    private void serveTcp() {
        while (!tcp.isClosed()) {
            try (Socket socket = tcp.accept()) {
                serving = socket;
                if (tcp.isClosed()) {
                    continue; // closed while accepting: close() may not have seen this connection
                }
                byte[] buffer = new byte[1024];
                int n = socket.getInputStream().read(buffer);
                if (n <= 0) {
                    continue;
                }
                String reply = answer(new String(buffer, 0, n, StandardCharsets.UTF_8));
                boolean accepted = reply != null && reply.contains("\"did\"");
                socket.getOutputStream().write(("{\"code\":\"" + (accepted ? 0 : 1) + "\"}").getBytes(StandardCharsets.UTF_8));
                socket.getOutputStream().flush();
                // The app closes the connection once it has the result.
                while (socket.getInputStream().read(buffer) > 0) {
                    // drain
                }
            } catch (IOException e) {
                // closed, or the app went away
            }
        }
    }

    private void serveUdp() {
        byte[] buffer = new byte[102400];
        while (!udp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                udp.receive(packet);
                String message;
                try {
                    message = LumiDevSDK.getDecryptedInfo(packet.getData(), packet.getLength());
                } catch (IllegalArgumentException e) {
                    continue; // not for this device
                }
                String reply = answer(message);
                if (reply != null) {
                    byte[] bytes = LumiDevSDK.getEncryptedInfo(reply);
                    udp.send(new DatagramPacket(bytes, bytes.length, packet.getSocketAddress()));
                }
            } catch (SocketException e) {
                return;
            } catch (IOException e) {
                // next packet
            }
        }
    }

    private static Thread daemon(Runnable body) {
        Thread thread = new Thread(body, "aqara-gateway");
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
