// Stand-in for the DuerOS back ends (the remote DLP server, the device OAuth endpoints, the provisioning server): the
// real servers can't be reached here, so this answers from its own state: the speakers it knows, their message queues.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The DuerOS endpoints on the stand-in server, under the hosts Config.setDlpClientDebugUrl and
 * Config.setWifiConfigDebugUrl point at (both the server's base URL with a trailing slash).
 * A speaker is known by its device id (with client id and serial number): added by a test or script,
 * or by provisioning (getDeviceKey then bindSuccess). Over DLP it answers GetStatus with its sn,
 * GetRenderPlayerInfo with what it plays, and HardReset by forgetting its binding and going offline.
 */
public class DuerOsApi {
    public static final String BOUNDARY = "dlp-standin";
    /** How long one recv_to_client stream stays open before the server closes it. */
    public static final long STREAM_MILLIS = 60_000;

    /** One speaker as the DuerOS cloud knows it. */
    public static class Speaker {
        public final String deviceId;
        public final String clientId;
        public final String sn;
        public volatile boolean online = true;
        public volatile boolean bound = true;
        public volatile String playingToken;
        public volatile String playingAudioItemId;
        public volatile String accessToken;
        public final List<String> received = new ArrayList<>();
        final LinkedBlockingQueue<String> toClient = new LinkedBlockingQueue<>();

        Speaker(String deviceId, String clientId, String sn) {
            this.deviceId = deviceId;
            this.clientId = clientId;
            this.sn = sn;
        }
    }

    private static final Map<String, Speaker> speakers = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> deviceKeys = new ConcurrentHashMap<>();
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static final Map<String, String> serials = new ConcurrentHashMap<>();
    private static final Gson gson = new Gson();

    static void register(StandInServer server) {
        server.handleRaw("/dlp/controller/server_status", DuerOsApi::serverStatus);
        server.handleRaw("/dlp/proxy/recv_to_client", DuerOsApi::recvToClient);
        server.handleRaw("/dlp/proxy/push_ack", e -> send(e, 200, "{\"status\":0}"));
        server.handleRaw("/dlp/controller/send_to_server", DuerOsApi::sendToServer);
        server.handleRaw("/dlp/controller/ping", DuerOsApi::ping);
        server.handleRaw("/saiya/device/oauth", DuerOsApi::oauth);
        server.handleRaw("/saiya/device/storeAuthToken", DuerOsApi::storeAuthToken);
        server.handleRaw("/xiaoduapp/v1/dipb/getDeviceKey", DuerOsApi::getDeviceKey);
        server.handleRaw("/xiaoduapp/v1/dipb/bindSuccess", DuerOsApi::bindSuccess);
    }

    /** A speaker bound to an account and online, as after provisioning. */
    public static Speaker addSpeaker(String deviceId, String clientId, String sn) {
        Speaker speaker = new Speaker(deviceId, clientId, sn);
        speakers.put(deviceId, speaker);
        return speaker;
    }

    public static Speaker speaker(String deviceId) {
        return speakers.get(deviceId);
    }

    /** The serial number a speaker being provisioned reports once bound (otherwise "SN-" and its device id). */
    public static void speakerSerial(String deviceId, String sn) {
        serials.put(deviceId, sn);
    }

    /** The device key last issued for that device, or null. */
    public static String deviceKey(String deviceId) {
        Map<String, String> keys = deviceKeys.get(deviceId);
        return keys == null ? null : keys.get("deviceKey");
    }

    /** Forgets every speaker, key and token. */
    public static void reset() {
        speakers.clear();
        deviceKeys.clear();
        tokens.clear();
        serials.clear();
    }

    private static StandInServer.Request request(HttpExchange e) {
        return (StandInServer.Request) e.getAttribute("request");
    }

    private static Speaker speakerOf(HttpExchange e) {
        String id = request(e).header("dueros-device-id");
        return id == null ? null : speakers.get(id);
    }

    /**
     * Any cookie that carries a non-empty BDUSS value other than the text null counts as signed in
     * here. The account it would name is never looked up, not even among DuerOpenApi's accounts,
     * so an expired or made-up sign-in still gets tokens and device keys from oauth,
     * storeAuthToken and getDeviceKey.
     */
    private static boolean signedIn(StandInServer.Request request) {
        String cookie = request.header("cookie");
        return cookie != null && cookie.matches(".*BDUSS=[^;\\s]+.*") && !cookie.contains("BDUSS=null");
    }

    private static void serverStatus(HttpExchange e) throws IOException {
        Speaker speaker = speakerOf(e);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("device_status", speaker != null && speaker.online);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", "0");
        reply.put("body", body);
        send(e, 200, gson.toJson(reply));
    }

    // The stream of the speaker's messages: a status part first (0, or -200 while the speaker is
    // not there), then one part per message, until the speaker goes offline or the time is up.
    private static void recvToClient(HttpExchange e) throws IOException {
        Speaker speaker = speakerOf(e);
        e.getResponseHeaders().set("Content-Type", "multipart/mixed; boundary=" + BOUNDARY);
        e.sendResponseHeaders(200, 0);
        try (OutputStream out = e.getResponseBody()) {
            if (speaker == null || !speaker.online) {
                part(out, "{\"status\":-200}");
                out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
                return;
            }
            part(out, "{\"status\":0}");
            long end = System.currentTimeMillis() + STREAM_MILLIS;
            while (System.currentTimeMillis() < end && speaker.online && speakers.get(speaker.deviceId) == speaker) {
                String message = speaker.toClient.poll(200, TimeUnit.MILLISECONDS);
                if (message != null) {
                    part(out, message);
                }
            }
            out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        } catch (IOException ex) {
            // the app closed the stream
        }
    }

    private static void part(OutputStream out, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        out.write(("--" + BOUNDARY + "\r\nContent-Type: application/json\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static void sendToServer(HttpExchange e) throws IOException {
        Speaker speaker = speakerOf(e);
        if (speaker == null || !speaker.online) {
            send(e, 404, "{\"status\":-1,\"message\":\"device offline\"}");
            return;
        }
        JsonObject toServer;
        String namespace;
        String name;
        try {
            toServer = JsonParser.parseString(request(e).body).getAsJsonObject().getAsJsonObject("to_server");
            JsonObject header = toServer.getAsJsonObject("header");
            namespace = header.get("namespace").getAsString();
            name = header.get("name").getAsString();
        } catch (RuntimeException ex) {
            send(e, 400, "{\"status\":-1,\"message\":\"bad message\"}");
            return;
        }
        synchronized (speaker.received) {
            speaker.received.add(namespace + "." + name);
        }
        send(e, 204, null);
        if ("dlp.system_information".equals(namespace) && "GetStatus".equals(name)) {
            Map<String, Object> payload = new LinkedHashMap<>();
            payload.put("sn", speaker.sn);
            speaker.toClient.add(toClient(namespace, "Status", payload));
        } else if ("dlp.system_information".equals(namespace) && "HardReset".equals(name)) {
            speaker.bound = false;
            speaker.online = false;
        } else if ("dlp.screen".equals(namespace) && "GetRenderPlayerInfo".equals(name)) {
            Map<String, Object> payload = new LinkedHashMap<>();
            payload.put("token", speaker.playingToken);
            payload.put("audioItemId", speaker.playingAudioItemId);
            speaker.toClient.add(toClient("dlp.screen", "RenderPlayerInfo", payload));
        }
    }

    private static String toClient(String namespace, String name, Object payload) {
        Map<String, Object> header = new LinkedHashMap<>();
        header.put("namespace", namespace);
        header.put("name", name);
        header.put("messageId", UUID.randomUUID().toString());
        Map<String, Object> inner = new LinkedHashMap<>();
        inner.put("header", header);
        inner.put("payload", payload);
        Map<String, Object> outer = new LinkedHashMap<>();
        outer.put("to_client", inner);
        return gson.toJson(outer);
    }

    private static void ping(HttpExchange e) throws IOException {
        Speaker speaker = speakerOf(e);
        if (speaker == null || !speaker.online) {
            send(e, 400, "{\"status\":\"-201\"}");
        } else {
            send(e, 200, "{\"status\":\"0\"}");
        }
    }

    // client_id and the account's BDUSS cookie: a token with which that speaker acts for the account.
    private static void oauth(HttpExchange e) throws IOException {
        StandInServer.Request request = request(e);
        String clientId = request.param("client_id");
        if (!signedIn(request)) {
            send(e, 401, "{\"error\":\"not_logged_in\"}");
            return;
        }
        if (clientId == null || clientId.isEmpty() || "null".equals(clientId)) {
            send(e, 400, "{\"error\":\"invalid_client\"}");
            return;
        }
        String access = UUID.randomUUID().toString().replace("-", "");
        tokens.put(access, clientId);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("access_token", access);
        reply.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        reply.put("expires_in", 2592000);
        send(e, 200, gson.toJson(reply));
    }

    private static void storeAuthToken(HttpExchange e) throws IOException {
        StandInServer.Request request = request(e);
        String access = request.param("access_token");
        String clientId = request.param("client_id");
        if (!signedIn(request) || access == null || !String.valueOf(clientId).equals(tokens.get(access))) {
            send(e, 400, "{\"status\":-1,\"message\":\"unknown token\"}");
            return;
        }
        Speaker speaker = speakers.get(request.param("device_id"));
        if (speaker != null) {
            speaker.accessToken = access;
        }
        send(e, 200, "{\"status\":0}");
    }

    // device_id, client_id: the keys the speaker is provisioned with, kept for bindSuccess.
    private static void getDeviceKey(HttpExchange e) throws IOException {
        JsonObject in;
        try {
            in = JsonParser.parseString(request(e).body).getAsJsonObject();
        } catch (RuntimeException ex) {
            send(e, 200, "{\"status\":1,\"msg\":\"bad request\"}");
            return;
        }
        if (!signedIn(request(e)) || !in.has("device_id") || !in.has("client_id")) {
            send(e, 200, "{\"status\":1,\"msg\":\"missing device or account\"}");
            return;
        }
        Map<String, String> keys = new LinkedHashMap<>();
        keys.put("deviceKey", UUID.randomUUID().toString().replace("-", ""));
        keys.put("sDeviceKey", UUID.randomUUID().toString().replace("-", ""));
        keys.put("sKey", UUID.randomUUID().toString().replace("-", ""));
        keys.put("dcIV", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        keys.put("dcKey", UUID.randomUUID().toString().replace("-", ""));
        deviceKeys.put(in.get("device_id").getAsString(), keys);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", 0);
        reply.put("data", keys);
        send(e, 200, gson.toJson(reply));
    }

    private static void bindSuccess(HttpExchange e) throws IOException {
        JsonObject in;
        try {
            in = JsonParser.parseString(request(e).body).getAsJsonObject();
        } catch (RuntimeException ex) {
            send(e, 200, "{\"status\":1,\"msg\":\"bad request\"}");
            return;
        }
        String deviceId = in.has("device_id") ? in.get("device_id").getAsString() : null;
        Map<String, String> keys = deviceId == null ? null : deviceKeys.get(deviceId);
        if (keys == null || !in.has("DeviceKey") || !keys.get("deviceKey").equals(in.get("DeviceKey").getAsString())) {
            send(e, 200, "{\"status\":1,\"msg\":\"unknown device key\"}");
            return;
        }
        addSpeaker(deviceId, in.get("client_id").getAsString(), serials.getOrDefault(deviceId, "SN-" + deviceId));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", 0);
        reply.put("data", keys);
        send(e, 200, gson.toJson(reply));
    }

    private static void send(HttpExchange e, int status, String json) throws IOException {
        if (json == null) {
            e.sendResponseHeaders(status, -1);
            e.close();
            return;
        }
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        e.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        e.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = e.getResponseBody()) {
            out.write(bytes);
        }
    }
}
