// Stand-in for the SmartHome back end's endpoints (device table, rooms, the watch platform's form posts, the position lookup): the real servers can't be reached here, so they are answered from this in-memory state.
package standin;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SmartHome API's endpoints on the stand-in server.
 * <ul>
 * <li>Devices are known by serial, owned by a user, with an id, type, model, version, room, LED state
 * and often-used flag; /device/deviceInfo, updateDeviceInfo, deviceControl, setOftenFlag and deviceDel
 * read and change them.</li>
 * <li>Each home has rooms (addRoom); /scene/roomList lists them, /scene/setRoom puts a device in one.</li>
 * <li>The watch platform (/chuandai/interface3g): each watch has at most one video call going,
 * started by PRYVCALL and ended by RYVCALLCANCEL (refused when none is going) or RYVCALLREFUSE;
 * the reports the watch sent are kept (report) and TRACK lists those of a day; FENCE reads or
 * replaces the watch's safety areas; CR asks the watch for its position, which it answers by
 * sending its latest report again, relayed to its owner over MQTT.</li>
 * <li>A token can be due for renewal (renewToken): the next of these requests that carries it in its
 * "token" header is answered with a new one in the "refreshtoken" reply header.</li>
 * <li>/util/getAmapPosition finds a position from the Wi-Fi access points and cell towers the
 * lookup knows (addWifi, addCell).</li>
 * </ul>
 */
public class SmartHomeApi {
    /** The MQTT broker the watch platform relays the watches' messages through. */
    public static String broker = "tcp://127.0.0.1:1883";
    /** The topic a user's messages go to: this prefix and the user id. */
    public static final String TOPIC_PREFIX = "smartwear/";

    private static final Map<String, Device> devices = new ConcurrentHashMap<>();
    private static final Map<String, String> calls = new ConcurrentHashMap<>();
    private static final Map<String, List<Room>> rooms = new ConcurrentHashMap<>();
    private static final Map<String, double[]> wifis = new ConcurrentHashMap<>();
    private static final Map<String, double[]> cells = new ConcurrentHashMap<>();
    private static final Map<String, String> cities = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger(100);
    private static final Map<String, String> renewals = new ConcurrentHashMap<>();

    private static class Device {
        final int id = ids.incrementAndGet();
        final String sn;
        final String userId;
        String name;
        int type;
        String version = "";
        String model = "";
        String roomName = "";
        int roomId = -1;
        String oftenFlag = "0";
        boolean ledOn = true;
        final List<String> reports = new CopyOnWriteArrayList<>();
        final List<String> fences = new CopyOnWriteArrayList<>();

        Device(String sn, String name, String userId) {
            this.sn = sn;
            this.name = name;
            this.userId = userId;
        }
    }

    private static class Room {
        final int id = ids.incrementAndGet();
        final String name;

        Room(String name) {
            this.name = name;
        }
    }

    static void register(StandInServer server) {
        server.handle("/device/deviceInfo", renewing(SmartHomeApi::deviceInfo));
        server.handle("/device/updateDeviceInfo", renewing(SmartHomeApi::updateDeviceInfo));
        server.handle("/device/deviceControl", renewing(SmartHomeApi::deviceControl));
        server.handle("/device/setOftenFlag", renewing(SmartHomeApi::setOftenFlag));
        server.handle("/device/deviceDel", renewing(SmartHomeApi::deviceDel));
        server.handle("/scene/roomList", renewing(SmartHomeApi::roomList));
        server.handle("/scene/setRoom", renewing(SmartHomeApi::setRoom));
        server.handle("/chuandai/interface3g", SmartHomeApi::interface3g);
        server.handle("/util/getAmapPosition", SmartHomeApi::position);
    }

    /** Registers (or renames) a device of the user, as binding it in the app's JS would. */
    public static void addDevice(String sn, String name, String userId) {
        Device known = devices.get(sn);
        if (known != null && known.userId.equals(userId)) {
            known.name = name;
        } else {
            devices.put(sn, new Device(sn, name, userId));
        }
    }

    /** As addDevice, with the device's type code and firmware version. */
    public static void addDevice(String sn, String name, String userId, int type, String version) {
        addDevice(sn, name, userId);
        devices.get(sn).type = type;
        devices.get(sn).version = version;
    }

    /** As addDevice, with the device's model (its model code, e.g. "CS-C6N"). */
    public static void addDevice(String sn, String name, String userId, int type, String version, String model) {
        addDevice(sn, name, userId, type, version);
        devices.get(sn).model = model;
    }

    /** The token is due for renewal: the next request carrying it gets newToken in "refreshtoken". */
    public static void renewToken(String token, String newToken) {
        renewals.put(token, newToken);
    }

    /** Whether the device is still bound. */
    public static boolean hasDevice(String sn) {
        return devices.containsKey(sn);
    }

    /** The device's LED state as last set, or null for an unknown device. */
    public static Boolean ledOn(String sn) {
        Device device = devices.get(sn);
        return device == null ? null : device.ledOn;
    }

    /** A room of the home; returns its id. */
    public static int addRoom(int homeId, String name) {
        Room room = new Room(name);
        rooms.computeIfAbsent(String.valueOf(homeId), k -> new CopyOnWriteArrayList<>()).add(room);
        return room.id;
    }

    /** Whether the watch has a video call going. */
    public static boolean inCall(String sn) {
        return calls.containsKey(sn);
    }

    /** A report the watch sent the platform (for example a position, "[3G*<id>*<len>*UD_LTE,...]"). */
    public static void report(String sn, String text) {
        Device device = devices.get(sn);
        if (device == null) {
            throw new IllegalArgumentException("unknown device " + sn);
        }
        device.reports.add(text);
    }

    /** A Wi-Fi access point the position lookup knows. */
    public static void addWifi(String mac, double latitude, double longitude, String city) {
        wifis.put(mac.toLowerCase(Locale.ROOT), new double[]{latitude, longitude});
        cities.put(mac.toLowerCase(Locale.ROOT), city);
    }

    /** A cell tower the position lookup knows, as "mcc,mnc,lac,cid". */
    public static void addCell(String cell, double latitude, double longitude, String city) {
        cells.put(cell, new double[]{latitude, longitude});
        cities.put(cell, city);
    }

    /** The endpoint, answering a request whose token is due for renewal with the new token. */
    private static StandInServer.Endpoint renewing(StandInServer.Endpoint endpoint) {
        return request -> {
            String token = request.header("token");
            String renewed = token == null ? null : renewals.remove(token);
            if (renewed != null) {
                request.replyHeaders.put("refreshtoken", renewed);
            }
            return endpoint.reply(request);
        };
    }

    /** The device, if it is the user's. */
    private static Device owned(StandInServer.Request request) {
        Device device = devices.get(String.valueOf(request.param("sn")));
        return device != null && device.userId.equals(request.param("userId")) ? device : null;
    }

    // sn, userId: the device, if it is one of the user's.
    private static Object deviceInfo(StandInServer.Request request) {
        Device device = owned(request);
        if (device == null) {
            return reply(500, "设备不存在", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("name", device.name);
        data.put("sn", device.sn);
        data.put("deviceId", device.id);
        data.put("deviceType", device.type);
        data.put("version", device.version);
        data.put("deviceName", device.name);
        data.put("roomInfo", Map.of("roomName", device.roomName));
        data.put("id", device.id);
        data.put("modelId", device.type);
        data.put("model", Map.of("id", device.type, "sn", device.model));
        data.put("softVersion", device.version);
        data.put("oftenFlag", device.oftenFlag);
        if (device.roomId != -1) {
            data.put("room", Map.of("id", device.roomId, "name", device.roomName));
        }
        return reply(200, "成功", data);
    }

    // name, sn, userId: renames the device.
    private static Object updateDeviceInfo(StandInServer.Request request) {
        Device device = owned(request);
        String name = request.param("name");
        if (device == null) {
            return reply(500, "设备不存在", null);
        }
        if (name == null || name.trim().isEmpty()) {
            return reply(400, "名称不能为空", null);
        }
        device.name = name;
        return reply(200, "修改成功", null);
    }

    // command, sn, userId: the camera's indicator light.
    private static Object deviceControl(StandInServer.Request request) {
        Device device = owned(request);
        if (device == null) {
            return reply(500, "设备不存在", null);
        }
        switch (String.valueOf(request.param("command"))) {
            case "openIndicatorLight":
                device.ledOn = true;
                return reply(200, "成功", null);
            case "closeIndicatorLight":
                device.ledOn = false;
                return reply(200, "成功", null);
            default:
                return reply(400, "不支持的命令 " + request.param("command"), null);
        }
    }

    // deviceId, homeId, roomId, oftenFlag ("1" or "0"): marks the device as often used, or not.
    private static Object setOftenFlag(StandInServer.Request request) {
        String flag = request.param("oftenFlag");
        for (Device device : devices.values()) {
            if (String.valueOf(device.id).equals(request.param("deviceId"))) {
                if (!"1".equals(flag) && !"0".equals(flag)) {
                    return reply(400, "常用标识错误", null);
                }
                device.oftenFlag = flag;
                return reply(200, "设置成功", null);
            }
        }
        return reply(500, "设备不存在", null);
    }

    // deviceId, deviceType, sn, userId: unbinds the device.
    private static Object deviceDel(StandInServer.Request request) {
        Device device = owned(request);
        if (device == null || !String.valueOf(device.id).equals(request.param("deviceId"))) {
            return reply(500, "设备不存在", null);
        }
        devices.remove(device.sn);
        return reply(200, "删除成功", null);
    }

    // deviceId, deviceType, userId, homeId: the home's rooms.
    private static Object roomList(StandInServer.Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Room room : rooms.getOrDefault(String.valueOf(request.param("homeId")), new ArrayList<>())) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", room.id);
            item.put("name", room.name);
            list.add(item);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 200);
        reply.put("msg", "成功");
        reply.put("data", list);
        return reply;
    }

    // idsAdd, roomName, userId, homeId: puts the device (by id) in a room of the home.
    private static Object setRoom(StandInServer.Request request) {
        Device device = null;
        for (Device d : devices.values()) {
            if (String.valueOf(d.id).equals(request.param("idsAdd")) && d.userId.equals(request.param("userId"))) {
                device = d;
            }
        }
        if (device == null) {
            return reply(500, "设备不存在", null);
        }
        for (Room room : rooms.getOrDefault(String.valueOf(request.param("homeId")), new ArrayList<>())) {
            if (room.name.equals(request.param("roomName"))) {
                device.roomName = room.name;
                device.roomId = room.id;
                return reply(200, "设置成功", null);
            }
        }
        return reply(500, "房间不存在", null);
    }

    // sn, operate, command, param: the watch platform's commands.
    private static Object interface3g(StandInServer.Request request) {
        String sn = String.valueOf(request.param("sn"));
        String command = String.valueOf(request.param("command"));
        Device device = devices.get(sn);
        if (device == null) {
            return reply(500, "设备不存在", null);
        }
        switch (command) {
            case "PRYVCALL":
                calls.put(sn, String.valueOf(request.param("param")));
                return reply(200, "呼叫已发送", command);
            case "RYVCALLCANCEL":
                return calls.remove(sn) != null ? reply(200, "成功", command) : reply(501, "没有进行中的通话", null);
            case "RYVCALLREFUSE":
                // The watch may have called through the platform alone; the refusal is passed on.
                calls.remove(sn);
                return reply(200, "成功", command);
            case "CR":
                if (!device.reports.isEmpty()) {
                    relay(device.userId, device.reports.get(device.reports.size() - 1));
                }
                return reply(200, "定位指令已下发", command);
            case "TRACK":
                return reply(200, "成功", track(device, request.param("param")));
            case "FENCE":
                return fence(device, request.param("param"));
            default:
                return reply(400, "不支持的命令 " + command, null);
        }
    }

    // The reports of a day (param yyyy-MM-dd, or today when empty), in the order received. A
    // report's time is its date and time fields (ddMMyy, HHmmss) 8 hours on, as the app reads them.
    private static List<String> track(Device device, String param) {
        LocalDate day = param == null || param.isEmpty() ? LocalDate.now() : LocalDate.parse(param);
        List<String> found = new ArrayList<>();
        for (String report : device.reports) {
            String[] fields = report.replace("[", "").replace("]", "").split(",");
            try {
                LocalDateTime time = LocalDateTime.parse(fields[1] + fields[2], DateTimeFormatter.ofPattern("ddMMyyHHmmss")).plusHours(8);
                if (time.toLocalDate().equals(day)) {
                    found.add(report);
                }
            } catch (RuntimeException notAPosition) {
                // Other messages of the watch (calls, keep-alives) have no time.
            }
        }
        return found;
    }

    // No param reads the safety areas; "none" removes them all; otherwise six fields an area (lat,
    // N, lng, radius, enabled, name), at most three areas, replace them. The reply lists the areas
    // as "[count,lat,N,lng,radius,enabled,name,...]".
    private static Object fence(Device device, String param) {
        if (param != null) {
            List<String> fields = "none".equals(param) ? new ArrayList<>() : Arrays.asList(param.split(",", -1));
            if (fields.size() % 6 != 0 || fields.size() > 18) {
                return reply(400, "安全区域参数错误", null);
            }
            device.fences.clear();
            for (int i = 0; i < fields.size(); i += 6) {
                device.fences.add(String.join(",", fields.subList(i, i + 6)));
            }
        }
        StringBuilder data = new StringBuilder("[").append(device.fences.size());
        for (String fence : device.fences) {
            data.append(',').append(fence);
        }
        return reply(200, param == null ? "成功" : "设置成功", data.append(']').toString());
    }

    // imei, network, accesstype, macs ("mac|mac"), bts and nearbts ("mcc,mnc,lac,cid,signal", several
    // joined by "|"), cdma: the mean position of the known access points, else of the known towers.
    private static Object position(StandInServer.Request request) {
        List<String> keys = new ArrayList<>();
        for (String mac : split(request.param("macs"))) {
            if (wifis.containsKey(mac.split(",")[0].toLowerCase(Locale.ROOT))) {
                keys.add(mac.split(",")[0].toLowerCase(Locale.ROOT));
            }
        }
        boolean byWifi = !keys.isEmpty();
        if (!byWifi) {
            List<String> towers = new ArrayList<>(split(request.param("bts")));
            towers.addAll(split(request.param("nearbts")));
            for (String tower : towers) {
                String[] parts = tower.split(",");
                if (parts.length >= 4 && cells.containsKey(String.join(",", Arrays.copyOf(parts, 4)))) {
                    keys.add(String.join(",", Arrays.copyOf(parts, 4)));
                }
            }
        }
        if (keys.isEmpty()) {
            return reply(404, "无法定位", null);
        }
        double latitude = 0;
        double longitude = 0;
        for (String key : keys) {
            double[] point = byWifi ? wifis.get(key) : cells.get(key);
            latitude += point[0] / keys.size();
            longitude += point[1] / keys.size();
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("location", String.format(Locale.ROOT, "%.6f,%.6f", longitude, latitude));
        data.put("city", cities.get(keys.get(0)));
        data.put("type", byWifi ? "wifi" : "cell");
        data.put("radius", byWifi ? "30" : "500");
        data.put("country", "中国");
        return reply(200, "成功", data);
    }

    private static List<String> split(String text) {
        List<String> parts = new ArrayList<>();
        if (text != null) {
            for (String part : text.split("\\|")) {
                if (!part.trim().isEmpty()) {
                    parts.add(part.trim());
                }
            }
        }
        return parts;
    }

    // The platform passes a watch's message on to its owner over MQTT, on its own thread.
    private static void relay(String userId, String text) {
        new Thread(() -> {
            try {
                MqttClient client = new MqttClient(broker, "platform_" + System.nanoTime(), new MemoryPersistence());
                client.connect();
                client.publish(TOPIC_PREFIX + userId, text.getBytes(StandardCharsets.UTF_8), 1, false);
                client.disconnect();
                client.close();
            } catch (Exception e) {
                System.err.println("stand-in watch platform: " + userId + " not reached over MQTT: " + e);
            }
        }, "standin-mqtt").start();
    }

    private static Map<String, Object> reply(int code, String message, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("message", message);
        reply.put("data", data);
        return reply;
    }
}
