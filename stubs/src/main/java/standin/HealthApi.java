// Stand-in for the health-measuring back end (health-api.example:8887): the real server can't be reached here, so its endpoints answer from this in-memory state.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The health API's endpoints under /api/health/: a doctor's users (registered, listed, updated,
 * deleted), single measurements (each kept with its own id) and reports that gather measurement
 * ids of one user. Replies are {code, msg, data}; code 200 is success.
 */
public class HealthApi {
    private static final Gson gson = new Gson();
    private static final AtomicLong ids = new AtomicLong(100);
    /** Users by id: the fields sent when registering or updating, plus id, doctor_id and status. */
    private static final Map<Long, JsonObject> users = new LinkedHashMap<>();
    /** Measurements by id: the uploaded body. */
    private static final Map<String, JsonObject> records = new LinkedHashMap<>();
    /** Reports by id: userId and the item of measurement ids. */
    private static final Map<String, JsonObject> reports = new LinkedHashMap<>();

    static void register(StandInServer server) {
        server.handle("/api/health/get_doctor_user_list", HealthApi::userList);
        server.handle("/api/health/user_register", HealthApi::register);
        server.handle("/api/health/update_user_info", HealthApi::update);
        server.handle("/api/health/del_user", HealthApi::delete);
        server.handle("/api/health/check_data_upload", HealthApi::upload);
        server.handle("/api/health/add_health_report", HealthApi::report);
    }

    /** A measurement as it was uploaded, or null. */
    public static synchronized JsonObject record(String id) {
        return records.get(id);
    }

    /** A report as it was made, or null. */
    public static synchronized JsonObject healthReport(String id) {
        return reports.get(id);
    }

    // doctor_id, page, pageSize, status: that page of the doctor's users with that status, oldest first.
    private static synchronized Object userList(StandInServer.Request request) {
        long doctor = number(request.param("doctor_id"));
        int page = (int) Math.max(1, number(request.param("page")));
        int size = (int) Math.max(1, number(request.param("pageSize")));
        String status = request.param("status");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject user : users.values()) {
            if (user.get("doctor_id").getAsLong() == doctor && (status == null || status.equals(user.get("status").getAsString()))) {
                found.add(user);
            }
        }
        int from = Math.min(found.size(), (page - 1) * size);
        return reply(200, "成功", found.subList(from, Math.min(found.size(), from + size)));
    }

    // The user's fields with doctor_id: a new user of that doctor.
    private static synchronized Object register(StandInServer.Request request) {
        JsonObject body = json(request.body);
        if (body == null || !body.has("doctor_id") || !body.has("name") || body.get("name").getAsString().trim().isEmpty()) {
            return reply(400, "缺少医生或姓名", null);
        }
        long id = ids.incrementAndGet();
        JsonObject user = body.deepCopy();
        user.addProperty("id", id);
        user.addProperty("status", 1);
        users.put(id, user);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", id);
        return reply(200, "注册成功", data);
    }

    // userId and the fields to change.
    private static synchronized Object update(StandInServer.Request request) {
        JsonObject body = json(request.body);
        JsonObject user = body == null || !body.has("userId") ? null : users.get(body.get("userId").getAsLong());
        if (user == null) {
            return reply(404, "用户不存在", null);
        }
        for (String key : body.keySet()) {
            if (!key.equals("userId")) {
                user.add(key, body.get(key));
            }
        }
        return reply(200, "修改成功", null);
    }

    // doctor_id, userId: removes the doctor's user.
    private static synchronized Object delete(StandInServer.Request request) {
        JsonObject user = users.get(number(request.param("userId")));
        if (user == null || user.get("doctor_id").getAsLong() != number(request.param("doctor_id"))) {
            return reply(404, "用户不存在", null);
        }
        users.remove(user.get("id").getAsLong());
        return reply(200, "删除成功", null);
    }

    // userId, checkType, timestamp, checkNo and the measured values: kept under a new id.
    private static synchronized Object upload(StandInServer.Request request) {
        JsonObject body = json(request.body);
        if (body == null || !body.has("checkType") || !body.has("userId")) {
            return reply(400, "缺少检测类型或用户", null);
        }
        if (!users.containsKey(number(body.get("userId").getAsString()))) {
            return reply(404, "用户不存在", null);
        }
        String id = String.valueOf(ids.incrementAndGet());
        records.put(id, body);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("checkType", body.get("checkType").getAsString());
        data.put("id", id);
        return reply(200, "上传成功", data);
    }

    // userId and item {kind: measurement id or "0"}: a report of the user's measurements named in it.
    private static synchronized Object report(StandInServer.Request request) {
        JsonObject body = json(request.body);
        if (body == null || !body.has("item") || !body.get("item").isJsonObject()) {
            return reply(400, "缺少检测项目", null);
        }
        String user = body.has("userId") ? body.get("userId").getAsString() : "";
        int measured = 0;
        JsonObject item = body.getAsJsonObject("item");
        for (String kind : item.keySet()) {
            String id = item.get(kind).isJsonNull() ? "0" : item.get(kind).getAsString();
            if (id.equals("0")) {
                continue;
            }
            JsonObject record = records.get(id);
            if (record == null || !record.get("userId").getAsString().equals(user)) {
                return reply(404, "检测数据不存在: " + id, null);
            }
            measured++;
        }
        if (measured == 0) {
            return reply(400, "没有检测数据", null);
        }
        String id = String.valueOf(ids.incrementAndGet());
        reports.put(id, body);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", id);
        return reply(200, "报告已生成", data);
    }

    private static JsonObject json(String text) {
        try {
            return gson.fromJson(text, JsonObject.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }
}
