// Stand-in for the SmartHome back end's endpoints (device table, the watch platform's form posts): the real servers can't be reached here, so they are answered from this in-memory state.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SmartHome API's endpoints on the stand-in server. Devices are known by serial with their name
 * and owner; each watch has at most one video call going, started by PRYVCALL and ended by
 * RYVCALLCANCEL (refused when none is going) or RYVCALLREFUSE.
 */
public class SmartHomeApi {
    private static final Map<String, String[]> devices = new ConcurrentHashMap<>();
    private static final Map<String, String> calls = new ConcurrentHashMap<>();

    static void register(StandInServer server) {
        server.handle("/device/deviceInfo", SmartHomeApi::deviceInfo);
        server.handle("/chuandai/interface3g", SmartHomeApi::interface3g);
    }

    /** Registers (or renames) a device of the user, as binding it in the app's JS would. */
    public static void addDevice(String sn, String name, String userId) {
        devices.put(sn, new String[]{name, userId});
    }

    /** Whether the watch has a video call going. */
    public static boolean inCall(String sn) {
        return calls.containsKey(sn);
    }

    // sn, userId: the device, if it is one of the user's.
    private static Object deviceInfo(StandInServer.Request request) {
        String sn = String.valueOf(request.param("sn"));
        String[] device = devices.get(sn);
        if (device == null || !device[1].equals(request.param("userId"))) {
            return reply(500, "设备不存在", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("name", device[0]);
        data.put("sn", sn);
        return reply(200, "成功", data);
    }

    // sn, operate, command, param: the watch platform's commands; here the video call's.
    private static Object interface3g(StandInServer.Request request) {
        String sn = String.valueOf(request.param("sn"));
        String command = String.valueOf(request.param("command"));
        if (!devices.containsKey(sn)) {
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
            default:
                return reply(400, "不支持的命令 " + command, null);
        }
    }

    private static Map<String, Object> reply(int code, String message, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("message", message);
        reply.put("data", data);
        return reply;
    }
}
