// Stand-in for the DuerOS open API (xiaodu.baidu.com's saiya, music and unicast endpoints, which BaseApi.setOpenApiDebugUrl
// points at this server): the real cloud can't be reached, so this answers from its own state: the accounts it knows (by the
// BDUSS cookie of their sign-in), their speakers (kept by DuerOsApi, which also answers their DLP traffic), what was said to
// each speaker, the appliances each one controls, and the music styles and unicast tags each account chose.
package standin;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers in the cloud's envelope {status, msg, data}; status 2 when the BDUSS cookie names no
 * account (an expired sign-in). Speakers, chats and appliances are added by the host (addSpeaker,
 * said, addAppliance); the music styles and unicast tags on offer by addMusicStyle and addUnicastTag.
 */
public class DuerOpenApi {

    /** An account: its profile, its speakers' device ids and the tags it chose. */
    public static class User {
        public final String userId;
        public final String nickname;
        public final String phone;
        final List<String> speakers = new CopyOnWriteArrayList<>();
        final Map<String, String> speakerNames = new ConcurrentHashMap<>();
        final Set<String> musicStyles = new LinkedHashSet<>();
        final Set<String> unicastTags = new LinkedHashSet<>();

        User(String userId, String nickname, String phone) {
            this.userId = userId;
            this.nickname = nickname;
            this.phone = phone;
        }
    }

    private static final Map<String, User> users = new ConcurrentHashMap<>();
    private static final Map<String, List<Map<String, Object>>> chats = new ConcurrentHashMap<>();
    private static final Map<String, List<Map<String, Object>>> appliances = new ConcurrentHashMap<>();
    private static final List<String> musicStyles = new CopyOnWriteArrayList<>();
    private static final Map<String, String> unicastTags = new LinkedHashMap<>();
    private static final Gson gson = new Gson();
    private static long messages;

    static void register(StandInServer server) {
        server.handle("/saiya/device/list", DuerOpenApi::deviceList);
        server.handle("/saiya/historymsg", DuerOpenApi::history);
        server.handle("/saiya/smarthome/devicelist", DuerOpenApi::smartHomeDevices);
        server.handle("/saiya/user/getInfo", request -> answer(request, user -> {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("user_id", user.userId);
            info.put("nickname", user.nickname);
            info.put("phone", user.phone);
            return info;
        }));
        server.handle("/music/square/style", DuerOpenApi::musicStyles);
        server.handle("/unicast/api/interestset", DuerOpenApi::unicastTags);
    }

    /** The account signed in with this BDUSS. */
    public static User addUser(String bduss, String userId, String nickname, String phone) {
        User user = new User(userId, nickname, phone);
        users.put(bduss, user);
        return user;
    }

    /** A speaker bound to the account and online (DuerOsApi.addSpeaker), under a name. */
    public static DuerOsApi.Speaker addSpeaker(User user, String deviceId, String clientId, String sn, String name) {
        user.speakers.add(deviceId);
        user.speakerNames.put(deviceId, name);
        return DuerOsApi.addSpeaker(deviceId, clientId, sn);
    }

    /** The user said query to the speaker, which answered. */
    public static void said(String deviceId, String query, String answer) {
        List<Map<String, Object>> chat = chats.computeIfAbsent(deviceId, id -> new CopyOnWriteArrayList<>());
        for (String[] turn : new String[][]{{"query", query}, {"answer", answer}}) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", "m" + ++messages);
            item.put(turn[0], turn[1]);
            item.put("time", System.currentTimeMillis() / 1000);
            chat.add(item);
        }
    }

    /** An appliance the speaker controls; type is a DeviceType name such as LIGHT. */
    public static void addAppliance(String deviceId, String applianceId, String type, String name, String botName) {
        Map<String, Object> appliance = new LinkedHashMap<>();
        appliance.put("applianceId", applianceId);
        appliance.put("applianceTypes", Arrays.asList(type));
        appliance.put("friendlyName", name);
        appliance.put("botName", botName);
        appliances.computeIfAbsent(deviceId, id -> new CopyOnWriteArrayList<>()).add(appliance);
    }

    public static void addMusicStyle(String title) {
        musicStyles.add(title);
    }

    public static synchronized void addUnicastTag(String id, String name) {
        unicastTags.put(id, name);
    }

    public static synchronized void reset() {
        users.clear();
        chats.clear();
        appliances.clear();
        musicStyles.clear();
        unicastTags.clear();
    }

    private interface Data {
        Object of(User user);
    }

    private static User user(StandInServer.Request request) {
        String cookie = request.header("cookie");
        for (String part : cookie == null ? new String[0] : cookie.split(";\\s*")) {
            if (part.startsWith("BDUSS=") && users.containsKey(part.substring(6))) {
                return users.get(part.substring(6));
            }
        }
        return null;
    }

    private static String answer(StandInServer.Request request, Data data) {
        User user = user(request);
        return gson.toJson(envelope(user, user == null ? null : data.of(user)));
    }

    // client_id: the account's speakers of those products, online as DuerOsApi knows them.
    private static Object deviceList(StandInServer.Request request) {
        List<String> clients = Arrays.asList(String.valueOf(request.param("client_id")).split(","));
        return answer(request, user -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String id : user.speakers) {
                DuerOsApi.Speaker speaker = DuerOsApi.speaker(id);
                if (speaker != null && clients.contains(speaker.clientId)) {
                    Map<String, Object> device = new LinkedHashMap<>();
                    device.put("device_id", id);
                    device.put("client_id", speaker.clientId);
                    device.put("name", user.speakerNames.get(id));
                    device.put("online", speaker.online);
                    list.add(device);
                }
            }
            return Collections.singletonMap("list", list);
        });
    }

    // device_id, message_id (the items before it), pagesize (20): the newest first.
    private static Object history(StandInServer.Request request) {
        String deviceId = request.param("device_id");
        String before = request.param("message_id");
        int size = request.param("pagesize") == null ? 20 : Integer.parseInt(request.param("pagesize"));
        return answer(request, user -> {
            List<Map<String, Object>> page = new ArrayList<>();
            if (!user.speakers.contains(deviceId)) {
                return page;
            }
            List<Map<String, Object>> chat = new ArrayList<>(chats.getOrDefault(deviceId, new ArrayList<>()));
            boolean started = before == null;
            for (int i = chat.size() - 1; i >= 0 && page.size() < size; i--) {
                if (started) {
                    page.add(chat.get(i));
                }
                started |= chat.get(i).get("id").equals(before);
            }
            return page;
        });
    }

    // CUID (the speaker), type (a DeviceType name; all types when absent).
    private static Object smartHomeDevices(StandInServer.Request request) {
        String deviceId = request.param("CUID");
        String type = request.param("type");
        return answer(request, user -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> appliance : user.speakers.contains(deviceId) ? appliances.getOrDefault(deviceId, list) : list) {
                if (type == null || ((List<?>) appliance.get("applianceTypes")).contains(type)) {
                    list.add(appliance);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("appliances", list);
            data.put("groups", new ArrayList<>());
            data.put("isenable", true);
            return data;
        });
    }

    // GET psize: the styles on offer, each with whether the account chose it; POST tags: choose those styles.
    private static Object musicStyles(StandInServer.Request request) {
        if ("POST".equals(request.method)) {
            return answer(request, user -> choose(user.musicStyles, request.param("tags"), musicStyles));
        }
        int size = Integer.parseInt(String.valueOf(request.param("psize")));
        User user = user(request);
        List<Map<String, Object>> list = new ArrayList<>();
        for (String title : musicStyles.subList(0, Math.min(size, musicStyles.size()))) {
            Map<String, Object> tag = new LinkedHashMap<>();
            tag.put("title", title);
            tag.put("selected", user != null && user.musicStyles.contains(title));
            list.add(tag);
        }
        return gson.toJson(envelope(user, user == null ? null : Collections.singletonMap("list", list)));
    }

    // action=show&psize: the tags on offer and the account's choice; action=set&tags: choose those tags.
    private static Object unicastTags(StandInServer.Request request) {
        if ("set".equals(request.param("action"))) {
            return answer(request, user -> choose(user.unicastTags, request.param("tags"), new ArrayList<>(unicastTags.keySet())));
        }
        User user = user(request);
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (DuerOpenApi.class) {
            for (Map.Entry<String, String> entry : unicastTags.entrySet()) {
                Map<String, Object> tag = new LinkedHashMap<>();
                tag.put("id", entry.getKey());
                tag.put("name", entry.getValue());
                tag.put("selected", user != null && user.unicastTags.contains(entry.getKey()));
                list.add(tag);
            }
        }
        return gson.toJson(envelope(user, user == null ? null : list.subList(0, Math.min(Integer.parseInt(String.valueOf(request.param("psize"))), list.size()))));
    }

    private static Map<String, Object> envelope(User user, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", user == null ? 2 : 0);
        reply.put("msg", user == null ? "BDUSS expired" : "ok");
        reply.put("data", data);
        return reply;
    }

    // The known ones among the comma-separated tags become the account's choice; the answer carries no data.
    private static Object choose(Set<String> chosen, String tags, List<String> known) {
        synchronized (chosen) {
            chosen.clear();
            for (String tag : String.valueOf(tags).split(",")) {
                if (known.contains(tag)) {
                    chosen.add(tag);
                }
            }
            return null;
        }
    }
}
