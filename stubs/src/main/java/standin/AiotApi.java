// Stand-in for the Aqara-style AIOT cloud's resource endpoints (a vendor cloud, not reachable here): resources kept per subject in memory.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each subject (a device id) has resources by id, e.g. a gateway's Zigbee network parameters
 * "8.0.2157" (PAN id). res/write stores what it is given; res/query/by/resourceId answers the
 * requested ids a subject has, as a list of {subjectId, resourceId, value}.
 */
public class AiotApi {
    private static final Map<String, Map<String, String>> resources = new ConcurrentHashMap<>();
    private static final Gson gson = new Gson();

    static void register(StandInServer server) {
        server.handle("/app/v1.0/lumi/res/write", AiotApi::write);
        server.handle("/app/v1.0/lumi/res/query/by/resourceId", AiotApi::query);
    }

    /** The device now has this resource value, as it would report it to the cloud. */
    public static void setResource(String subjectId, String resourceId, String value) {
        resources.computeIfAbsent(subjectId, k -> new ConcurrentHashMap<>()).put(resourceId, value);
    }

    public static String resource(String subjectId, String resourceId) {
        Map<String, String> values = resources.get(subjectId);
        return values == null ? null : values.get(resourceId);
    }

    public static void clear() {
        resources.clear();
    }

    // {"subjectId": did, "data": {resourceId: value, ...}}
    private static Object write(StandInServer.Request request) {
        JsonObject body = gson.fromJson(request.body, JsonObject.class);
        String subjectId = body.get("subjectId").getAsString();
        for (Map.Entry<String, JsonElement> entry : body.getAsJsonObject("data").entrySet()) {
            JsonElement value = entry.getValue();
            setResource(subjectId, entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return reply("");
    }

    // {"data": [{"subjectId": did, "options": [resourceId, ...]}, ...]}
    private static Object query(StandInServer.Request request) {
        JsonObject body = gson.fromJson(request.body, JsonObject.class);
        List<Map<String, String>> found = new ArrayList<>();
        for (JsonElement item : body.getAsJsonArray("data")) {
            String subjectId = item.getAsJsonObject().get("subjectId").getAsString();
            JsonArray options = item.getAsJsonObject().getAsJsonArray("options");
            for (JsonElement option : options) {
                String value = resource(subjectId, option.getAsString());
                if (value != null) {
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("subjectId", subjectId);
                    row.put("resourceId", option.getAsString());
                    row.put("value", value);
                    found.add(row);
                }
            }
        }
        return reply(found);
    }

    private static Map<String, Object> reply(Object result) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 0);
        reply.put("message", "success");
        reply.put("result", result);
        return reply;
    }
}
