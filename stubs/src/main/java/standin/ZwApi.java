// Stand-in for the camera back end's ZW (Jovision cloud) endpoints: the real server can't be reached here, so each camera's state is kept here by serial.
package standin;

import com.ezviz.sdk.configwifi.ap.WiFiConnectorAbstract;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The /device/...Zw... endpoints over ZW cameras kept by serial (addCamera). A camera has one video
 * channel (id 1) with streams 0 (main) and 1 (sub), abilities ("ptz", "talk"), an LED (1 on, 2
 * off), a memory card ("normal"; "idle": not yet enabled for recording, as after formatting
 * ("formating", a second), which a reboot does; "unformated"; or none) with its recordings
 * (addRecord), and its pan/tilt/zoom motion.
 * getZwStreamUrl hands out a stream (uuid and token) that the player library's stand-in connects
 * to. A camera that reboots is offline for a second; one waiting for Wi-Fi (waitForWifi) puts up
 * its hotspot "IPC-T-" + serial until the phone gives it the router's network (joinWifi).
 * Success is code 200 for the device info and stream URL (the stream's own code 1000 inside), 1000
 * for the others; 404 for an unknown serial, 1001 offline, 1003 no such channel, 1004 no such
 * stream, 1005 no card, 1006 a value out of range, 1007 no pan/tilt.
 */
public class ZwApi {
    /** The cameras' clocks (and recording times) are China time. */
    public static final ZoneOffset ZONE = ZoneOffset.ofHours(8);
    private static final String HOTSPOT_PASSWORD = "12345678";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private static final Map<String, Camera> cameras = new ConcurrentHashMap<>();
    private static final Map<String, String[]> streams = new ConcurrentHashMap<>();
    private static final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "zw-cameras");
        t.setDaemon(true);
        return t;
    });

    private static class Camera {
        final String sn;
        final String name;
        final List<String> abilities;
        volatile boolean online = true;
        volatile String wifi;
        volatile int led = 1;
        volatile String card = "normal";
        volatile int usedMB;
        final List<String[]> records = new CopyOnWriteArrayList<>();
        volatile String motion = "pan 0 tilt 0 zoom 0";
        volatile boolean talking;

        Camera(String sn, String name, List<String> abilities) {
            this.sn = sn;
            this.name = name;
            this.abilities = abilities;
        }
    }

    static void register(StandInServer server) {
        server.handle("/device/getZwDeviceInfo", r -> known(r.param("sn"), ZwApi::deviceInfo));
        server.handle("/device/getZwStreamUrl", r -> known(r.param("sn"), c -> streamUrl(c, r)));
        server.handle("/device/getZwStorage", r -> known(r.param("deviceSn"), ZwApi::storage));
        server.handle("/device/setZwSdcardFormat", r -> known(r.param("deviceSn"), c -> format(c, r)));
        server.handle("/device/getZwLedStatus", r -> known(r.param("deviceSn"), c -> reply(1000, "success", Map.of("status", c.led))));
        server.handle("/device/setZwLedStatus", r -> known(r.param("deviceSn"), c -> setLed(c, r.param("status"))));
        server.handle("/device/setZwControlReboot", r -> known(r.param("deviceSn"), ZwApi::reboot));
        server.handle("/device/controlMoveZw", r -> known(r.param("sn"), c -> move(c, r)));
        server.handle("/device/getZwRecordList", r -> known(r.param("deviceSn"), c -> recordList(c, r)));
    }

    // ---- the world: the cameras ----

    /** A camera on the back end, online, with an enabled empty 32 GB card. */
    public static void addCamera(String sn, String name, String... abilities) {
        cameras.put(sn, new Camera(sn, name, Arrays.asList(abilities)));
    }

    /** A recording on the camera's card, from start (yyyyMMddHHmmss, camera time), 2 MB a minute. */
    public static void addRecord(String sn, String start, int seconds) {
        Camera camera = cameras.get(sn);
        LocalDateTime from = LocalDateTime.parse(start, TIME);
        camera.records.add(new String[]{start, from.plusSeconds(seconds).format(TIME)});
        camera.records.sort(Comparator.comparing(r -> r[0]));
        camera.usedMB += Math.max(1, seconds / 30);
    }

    /** The camera's card: its status ("normal", "idle", "unformated", ...) or "none". */
    public static void setCard(String sn, String status) {
        cameras.get(sn).card = "none".equals(status) ? null : status;
    }

    /** The back end has handed out a stream of the camera under that uuid and token (as to the JS page). */
    public static void addStream(String sn, String uuid, String token) {
        streams.put(uuid, new String[]{sn, token});
    }

    /** The camera, offline, waits on its own hotspot for the router's Wi-Fi. */
    public static void waitForWifi(String sn) {
        Camera camera = cameras.get(sn);
        camera.online = false;
        camera.wifi = null;
        WiFiConnectorAbstract.hotspots.put("IPC-T-" + sn, HOTSPOT_PASSWORD);
    }

    /** How the camera's head moves, e.g. "pan -178 tilt 0 zoom 0". */
    public static String motion(String sn) {
        return cameras.get(sn).motion;
    }

    public static boolean talking(String sn) {
        return cameras.get(sn).talking;
    }

    /** The router network the camera joined, or null. */
    public static String wifi(String sn) {
        return cameras.get(sn).wifi;
    }

    public static boolean online(String sn) {
        return cameras.get(sn).online;
    }

    // ---- the cameras' side, for the player library's stand-in ----

    /** The camera streaming under that uuid and token, or null (unknown stream, camera offline). */
    public static String streamCamera(String uuid, String token) {
        String[] stream = streams.get(uuid);
        if (stream == null || !stream[1].equals(token)) {
            return null;
        }
        Camera camera = cameras.get(stream[0]);
        return camera != null && camera.online ? camera.sn : null;
    }

    /** Whether the camera has video between these epoch seconds. */
    public static boolean recorded(String sn, long from, long to) {
        Camera camera = cameras.get(sn);
        for (String[] record : camera.records) {
            if (seconds(record[0]) < to && seconds(record[1]) > from) {
                return camera.card != null;
            }
        }
        return false;
    }

    /** The phone's talk to the camera starts or ends; false when it can't talk or already talks to one. */
    public static boolean talk(String sn, boolean on) {
        Camera camera = cameras.get(sn);
        if (on && (!camera.abilities.contains("talk") || camera.talking)) {
            return false;
        }
        camera.talking = on;
        return true;
    }

    /** The camera with that hotspot and password takes the router's network and goes online; its serial, or null. */
    public static String joinWifi(String hotspot, String password, String ssid, String wifiPassword) {
        for (Camera camera : cameras.values()) {
            if (hotspot.equals("IPC-T-" + camera.sn) && password.equals(WiFiConnectorAbstract.hotspots.get(hotspot))) {
                WiFiConnectorAbstract.hotspots.remove(hotspot);
                camera.wifi = ssid;
                camera.online = true;
                return camera.sn;
            }
        }
        return null;
    }

    // ---- the endpoints ----

    private interface Reply {
        Object of(Camera camera);
    }

    private static Object known(String sn, Reply reply) {
        Camera camera = sn == null ? null : cameras.get(sn);
        return camera == null ? reply(404, "设备不存在", null) : reply.of(camera);
    }

    private static Map<String, Object> reply(int code, String message, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("message", message);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    private static Object deviceInfo(Camera camera) {
        Map<String, Object> channel = new LinkedHashMap<>();
        channel.put("channelAbility", camera.abilities);
        channel.put("channelId", 1);
        channel.put("channelName", camera.name);
        channel.put("channelState", camera.online ? 1 : 0);
        channel.put("deviceId", camera.sn);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ability", camera.abilities);
        data.put("channelCount", 1);
        data.put("deviceName", camera.name);
        data.put("deviceSn", camera.sn);
        data.put("deviceState", camera.online ? 1 : 0);
        data.put("deviceType", "IPC");
        data.put("streamCount", 2);
        data.put("videoChannels", List.of(channel));
        return reply(200, "success", data);
    }

    private static Object streamUrl(Camera camera, StandInServer.Request request) {
        int channel = number(request.param("channelId"));
        int stream = number(request.param("streamId"));
        Map<String, Object> inner = new LinkedHashMap<>();
        if (!camera.online) {
            inner.put("code", 1001);
            inner.put("msg", "设备离线");
        } else if (channel != 1) {
            inner.put("code", 1003);
            inner.put("msg", "通道不存在");
        } else if (stream != 0 && stream != 1) {
            inner.put("code", 1004);
            inner.put("msg", "码流不存在");
        } else {
            String uuid = UUID.randomUUID().toString();
            String token = UUID.randomUUID().toString().substring(0, 8);
            streams.put(uuid, new String[]{camera.sn, token});
            inner.put("code", 1000);
            inner.put("msg", "success");
            inner.put("data", Map.of("jvmpUrl", "jvmp://127.0.0.1/" + uuid, "streamUUID", uuid,
                    "url", Map.of("addrs", List.of("127.0.0.1"), "deviceId", camera.sn, "token", token)));
        }
        return reply(200, (String) inner.get("msg"), inner);
    }

    private static Object storage(Camera camera) {
        if (camera.card == null) {
            return reply(1000, "success", Map.of());
        }
        Map<String, Object> disk = new LinkedHashMap<>();
        disk.put("bcurDisk", true);
        disk.put("curPart", 0);
        disk.put("devName", "sd0");
        disk.put("diskNum", 0);
        disk.put("partitionCount", 1);
        disk.put("sizeMB", 30436);
        disk.put("status", camera.card);
        disk.put("usedMB", camera.usedMB);
        return reply(1000, "success", Map.of("disk", List.of(disk)));
    }

    private static Object format(Camera camera, StandInServer.Request request) {
        if (camera.card == null || !"sd0".equals(request.param("diskName"))) {
            return reply(1005, "存储卡不存在", null);
        }
        if (!camera.online) {
            return reply(1001, "设备离线", null);
        }
        camera.card = "formating";
        clock.schedule(() -> {
            camera.records.clear();
            camera.usedMB = 0;
            camera.card = "idle";
        }, 1, TimeUnit.SECONDS);
        return reply(1000, "success", null);
    }

    private static Object setLed(Camera camera, String status) {
        if (!"1".equals(status) && !"2".equals(status)) {
            return reply(1006, "参数错误", null);
        }
        camera.led = Integer.parseInt(status);
        return reply(1000, "success", null);
    }

    private static Object reboot(Camera camera) {
        if (!camera.online) {
            return Map.of("code", 1001, "msg", "设备离线");
        }
        camera.online = false;
        camera.talking = false;
        clock.schedule(() -> {
            if ("idle".equals(camera.card)) {
                camera.card = "normal";
            }
            camera.online = true;
        }, 1, TimeUnit.SECONDS);
        return Map.of("code", 1000, "msg", "success");
    }

    private static Object move(Camera camera, StandInServer.Request request) {
        System.out.println("zw " + request.param("sn") + " controlMoveZw panLeft=" + request.param("panLeft") + " tiltUp=" + request.param("tiltUp")
                + " zoomIn=" + request.param("zoomIn"));
        if (!camera.abilities.contains("ptz")) {
            return reply(1007, "设备不支持云台", null);
        }
        if (!camera.online) {
            return reply(1001, "设备离线", null);
        }
        camera.motion = "pan " + number(request.param("panLeft")) + " tilt " + number(request.param("tiltUp"))
                + " zoom " + number(request.param("zoomIn"));
        return reply(1000, "success", null);
    }

    private static Object recordList(Camera camera, StandInServer.Request request) {
        if (number(request.param("channelId")) != 1) {
            return reply(1003, "通道不存在", null);
        }
        if (camera.card == null) {
            return reply(1005, "存储卡不存在", null);
        }
        String from = request.param("startTime");
        String to = request.param("endTime");
        List<Map<String, Object>> found = new ArrayList<>();
        for (String[] record : camera.records) {
            if (record[0].compareTo(from) >= 0 && record[0].compareTo(to) <= 0) {
                found.add(Map.of("startTime", record[0], "endTime", record[1], "fileName", record[0] + ".mp4", "recordType", "normal"));
            }
        }
        if ("desc".equals(request.param("sortByTime"))) {
            java.util.Collections.reverse(found);
        }
        int page = Math.max(1, number(request.param("pageStart")));
        int size = Math.max(1, number(request.param("pageSize")));
        List<Map<String, Object>> items = found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size));
        return reply(1000, "success", Map.of("items", items, "page", Map.of("curPage", page, "size", size, "total", found.size())));
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static long seconds(String time) {
        return LocalDateTime.parse(time, TIME).toEpochSecond(ZONE);
    }
}
