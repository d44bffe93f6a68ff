// Stand-in for the JiaJia cloud NAS API (the ZalleLia SDK's local HTTP API in front of the home NAS boxes): neither the SDK nor a box can be had here, so the boxes, their files, shares, transfers and messages are kept in memory.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;

/**
 * The NAS API's endpoints on the stand-in server. Every request is a POST with a JSON body, and
 * every reply the envelope {success, scope, error, result}: success 0 with the result, or an error
 * code with its message (1 bad request, 2 not found, 3 not allowed, 401 no session).
 *
 * <p>Boxes are on the home network (addBox), new until a user binds one; the binder owns it and can
 * share it (invite; a sharer's invitation waits for the owner's approval; the invitee accepts). A
 * box holds a file tree (addFile, createFolder) and a recycle bin that remove fills and clear
 * empties. Copies and downloads are transfers running at 10 MB/s from their start; a finished
 * copy's files appear at its target, a finished download's files on the phone. The user is the one named by the sessionId header (a
 * number), known by the nickname in the UUID header; invitations and answers leave messages.
 */
public class NasApi {
    static final long SPEED = 10L * 1024 * 1024;
    private static final long CAPACITY = 1024L * 1024 * 1024 * 1024;
    private static final int PAGE = 50;

    private static final Map<String, Box> boxes = new LinkedHashMap<>();
    private static final Map<Integer, String> nicknames = new LinkedHashMap<>();
    private static final Map<Integer, Share> shares = new LinkedHashMap<>();
    private static final Map<String, Job> jobs = new LinkedHashMap<>();
    private static final List<Message> messages = new ArrayList<>();
    private static int nextId = 1;

    private static final class Box {
        final int id = nextId++;
        final String serial;
        final String deviceId;
        String name;
        Integer owner;
        final TreeMap<String, Entry> files = new TreeMap<>();
        final List<Entry> recycle = new ArrayList<>();
        final Map<Integer, String> links = new LinkedHashMap<>();

        Box(String serial, String name) {
            this.serial = serial;
            this.deviceId = "nas_" + serial;
            this.name = name;
            files.put("/", new Entry("/", true, 0));
        }

        long used() {
            long used = 0;
            for (Entry entry : files.values()) {
                used += entry.size;
            }
            return used;
        }
    }

    private static final class Entry {
        final String path;
        final boolean dir;
        final long size;
        final long tick = System.currentTimeMillis();

        Entry(String path, boolean dir, long size) {
            this.path = path;
            this.dir = dir;
            this.size = size;
        }

        String name() {
            return path.equals("/") ? "/" : path.substring(path.lastIndexOf('/') + 1);
        }

        String parent() {
            int slash = path.lastIndexOf('/');
            return slash <= 0 ? "/" : path.substring(0, slash);
        }
    }

    private static final class Share {
        final int id = nextId++;
        final Box box;
        final int from;
        final int to;
        boolean ownerApproved;
        String status;
        final String createdAt = time(System.currentTimeMillis());

        Share(Box box, int from, int to) {
            this.box = box;
            this.from = from;
            this.to = to;
        }
    }

    private static final class Job {
        final String key = "job" + nextId++;
        final int user;
        final String action;
        final Box from;
        final Entry entry;
        final Box to;
        final String toPath;
        final long started = System.currentTimeMillis();
        boolean applied;

        Job(int user, String action, Box from, Entry entry, Box to, String toPath) {
            this.user = user;
            this.action = action;
            this.from = from;
            this.entry = entry;
            this.to = to;
            this.toPath = toPath;
        }

        int progress() {
            long size = subtreeSize(from, entry);
            if (size == 0) {
                return 100;
            }
            long sent = (System.currentTimeMillis() - started) * SPEED / 1000;
            return (int) Math.min(100, sent * 100 / size);
        }
    }

    private static final class Message {
        final int id = nextId++;
        final int user;
        final String title;
        final String content;
        final String actionUrl;
        final String createdAt = time(System.currentTimeMillis());
        boolean read;

        Message(int user, String title, String content, String actionUrl) {
            this.user = user;
            this.title = title;
            this.content = content;
            this.actionUrl = actionUrl;
        }
    }

    /** A refusal: the envelope's error code and message. */
    private static final class NasError extends RuntimeException {
        final int code;

        NasError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private interface Call {
        Object answer(Integer user, JsonObject body);
    }

    static void register(StandInServer server) {
        open(server, "/api/device/scanNeighbors/", NasApi::scanNeighbors);
        open(server, "/api/device/scanCode/", NasApi::scanCode);
        open(server, "/api/pre/devices/", NasApi::preDevices);
        open(server, "/api/pre/status/", NasApi::preStatus);
        signedIn(server, "/api/pre/bindDevice/", NasApi::bindDevice);
        signedIn(server, "/api/device/list/", NasApi::deviceList);
        signedIn(server, "/api/device/info/", NasApi::deviceInfo);
        signedIn(server, "/api/device/delete/", NasApi::deleteDevice);
        signedIn(server, "/api/device/drives/", NasApi::drives);
        signedIn(server, "/api/device/access/network/", NasApi::accessNetwork);
        signedIn(server, "/api/file/basic/list/", NasApi::fileList);
        signedIn(server, "/api/file/basic/timeline/", NasApi::timeline);
        signedIn(server, "/api/file/basic/stat/", NasApi::stat);
        signedIn(server, "/api/file/basic/createFolder/", NasApi::createFolder);
        signedIn(server, "/api/file/basic/remove/", NasApi::remove);
        signedIn(server, "/api/file/basic/search/", NasApi::search);
        signedIn(server, "/api/file/basic/copy/", NasApi::copy);
        signedIn(server, "/api/file/basic/download/", NasApi::download);
        signedIn(server, "/api/file/basic/recycle/list/", NasApi::recycleList);
        signedIn(server, "/api/file/basic/recycle/clear/", NasApi::recycleClear);
        signedIn(server, "/api/list-all-files/", NasApi::listAllFiles);
        signedIn(server, "/api/task/status/", NasApi::taskStatus);
        signedIn(server, "/api/task/cancel/", NasApi::taskCancel);
        signedIn(server, "/api/device/sharedUsers/list/", NasApi::sharedUsers);
        signedIn(server, "/api/device/sharedUsers/invite/", NasApi::invite);
        signedIn(server, "/api/device/sharedUsers/ownerApprove/", NasApi::ownerApprove);
        signedIn(server, "/api/device/sharedUsers/ownerCancel/", NasApi::ownerCancel);
        signedIn(server, "/api/device/sharedUsers/receiverAccept/", NasApi::receiverAccept);
        signedIn(server, "/api/user/message/list/", NasApi::messageList);
    }

    /** A new box on the home network, not yet bound to anyone. */
    public static synchronized void addBox(String serial, String name) {
        boxes.put(serial, new Box(serial, name));
    }

    /** A file of that size on the box (with the folders above it), as if copied onto its disk. */
    public static synchronized void addFile(String serial, String path, long size) {
        Box box = boxes.get(serial);
        if (box == null) {
            throw new IllegalArgumentException("no box " + serial);
        }
        addEntry(box, path, false, size);
    }

    /** The box's folders and files, by path. */
    public static synchronized List<String> paths(String serial) {
        return new ArrayList<>(boxes.get(serial).files.keySet());
    }

    private static void open(StandInServer server, String path, Call call) {
        server.handle(path, request -> envelope(path, request, call, false));
    }

    private static void signedIn(StandInServer server, String path, Call call) {
        server.handle(path, request -> envelope(path, request, call, true));
    }

    private static Object envelope(String path, StandInServer.Request request, Call call, boolean signedIn) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("scope", path.split("/")[2]);
        synchronized (NasApi.class) {
            try {
                Integer user = user(request);
                if (signedIn && user == null) {
                    throw new NasError(401, "未登录");
                }
                JsonElement body = request.body.isEmpty() ? new JsonObject() : JsonParser.parseString(request.body);
                if (!body.isJsonObject()) {
                    throw new NasError(1, "请求格式错误");
                }
                finishTransfers();
                reply.put("success", 0);
                reply.put("error", "");
                reply.put("result", call.answer(user, body.getAsJsonObject()));
            } catch (NasError e) {
                reply.put("success", e.code);
                reply.put("error", e.getMessage());
                reply.put("result", null);
            }
        }
        return reply;
    }

    /** The session's user (remembering the nickname it gives), or null without one. */
    private static Integer user(StandInServer.Request request) {
        String session = request.header("sessionId");
        if (session == null || session.isEmpty()) {
            return null;
        }
        int user;
        try {
            user = Integer.parseInt(session);
        } catch (NumberFormatException e) {
            throw new NasError(401, "会话无效");
        }
        String nickname = request.header("UUID");
        if (nickname != null) {
            nicknames.put(user, nickname);
        }
        return user;
    }

    // ---- devices ----

    private static Object scanNeighbors(Integer user, JsonObject body) {
        return devices(false);
    }

    private static Object preDevices(Integer user, JsonObject body) {
        return devices(true);
    }

    private static Map<String, Object> devices(boolean newOnly) {
        List<Object> devices = new ArrayList<>();
        for (Box box : boxes.values()) {
            if (!newOnly || box.owner == null) {
                devices.add(neighbor(box));
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("devices", devices);
        return result;
    }

    private static Object scanCode(Integer user, JsonObject body) {
        Box box = boxes.get(string(body, "code"));
        if (box == null) {
            throw new NasError(2, "无效的设备码");
        }
        return neighbor(box);
    }

    private static Object preStatus(Integer user, JsonObject body) {
        return neighbor(boxBySerial(body));
    }

    private static Object bindDevice(Integer user, JsonObject body) {
        Box box = boxBySerial(body);
        if (box.owner != null) {
            throw new NasError(3, "设备已被绑定");
        }
        box.owner = user;
        String name = optString(body, "name");
        if (name != null && !name.isEmpty()) {
            box.name = name;
        }
        return device(box, user);
    }

    private static Object deviceList(Integer user, JsonObject body) {
        List<Object> devices = new ArrayList<>();
        for (Box box : boxes.values()) {
            if (canUse(box, user)) {
                devices.add(device(box, user));
            }
        }
        return devices;
    }

    private static Object deviceInfo(Integer user, JsonObject body) {
        Box box = usable(body, "deviceId", user);
        Map<String, Object> disk = new LinkedHashMap<>();
        long used = box.used();
        disk.put("avail", size(CAPACITY - used));
        disk.put("total", size(CAPACITY));
        disk.put("devName", "sda1");
        disk.put("usePercent", (used * 100 / CAPACITY) + "%");
        disk.put("dirName", "/");
        disk.put("deviceId", box.deviceId);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("disks", List.of(disk));
        return result;
    }

    /** The owner unbinds the box (its shares end); a user it is shared with leaves the share. */
    private static Object deleteDevice(Integer user, JsonObject body) {
        Box box = usable(body, "deviceId", user);
        if (user.equals(box.owner)) {
            box.owner = null;
            shares.values().removeIf(share -> share.box == box);
        } else {
            shares.values().removeIf(share -> share.box == box && share.to == user);
        }
        return new LinkedHashMap<>();
    }

    private static Object drives(Integer user, JsonObject body) {
        Box box = usable(body, "deviceId", user);
        long used = box.used();
        Map<String, Object> drive = new LinkedHashMap<>();
        drive.put("name", "disk");
        drive.put("totalNum", CAPACITY);
        drive.put("usedNum", used);
        drive.put("total", size(CAPACITY));
        drive.put("used", size(used));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("totalSize", CAPACITY);
        result.put("total", size(CAPACITY));
        result.put("usedSize", used);
        result.put("used", size(used));
        result.put("drives", List.of(drive));
        return result;
    }

    /** Notes the network the user's phone reaches the box through. */
    private static Object accessNetwork(Integer user, JsonObject body) {
        Box box = usable(body, "deviceId", user);
        box.links.put(user, string(body, "linkType"));
        return new LinkedHashMap<>();
    }

    // ---- files ----

    private static Object fileList(Integer user, JsonObject body) {
        Box box = usable(body, "deviceId", user);
        Entry dir = entry(box, string(body, "path"));
        if (!dir.dir) {
            throw new NasError(1, "不是文件夹");
        }
        List<Entry> children = new ArrayList<>();
        for (Entry entry : box.files.values()) {
            if (entry != dir && entry.parent().equals(dir.path)) {
                children.add(entry);
            }
        }
        children.sort((a, b) -> a.dir != b.dir ? (a.dir ? -1 : 1) : a.name().compareTo(b.name()));
        return page(children, optString(body, "next"), PAGE, 0);
    }

    /** Pictures and videos, newest first, each tagged with its day. */
    private static Object timeline(Integer user, JsonObject body) {
        Box box = usable(body, "deviceId", user);
        List<Entry> media = new ArrayList<>();
        for (Entry entry : box.files.values()) {
            String icon = iconType(entry);
            if (icon.equals("image") || icon.equals("video")) {
                media.add(entry);
            }
        }
        media.sort((a, b) -> a.tick != b.tick ? Long.compare(b.tick, a.tick) : a.path.compareTo(b.path));
        return page(media, optString(body, "next"), PAGE, 1);
    }

    private static Object stat(Integer user, JsonObject body) {
        Box box = usable(body, "deviceId", user);
        return all(List.of(entry(box, string(body, "path"))));
    }

    private static Object createFolder(Integer user, JsonObject body) {
        Box box = usable(body, "deviceId", user);
        Entry parent = entry(box, string(body, "path"));
        String name = string(body, "name");
        if (!parent.dir || name.isEmpty() || name.contains("/")) {
            throw new NasError(1, "文件夹名无效");
        }
        String path = child(parent.path, name);
        if (box.files.containsKey(path)) {
            throw new NasError(1, "已存在同名文件");
        }
        box.files.put(path, new Entry(path, true, 0));
        return new LinkedHashMap<>();
    }

    /** Moves each path, with what is under it, to the recycle bin. */
    private static Object remove(Integer user, JsonObject body) {
        Box box = usable(body, "deviceId", user);
        List<Entry> removed = new ArrayList<>();
        for (String path : strings(body, "paths")) {
            Entry entry = entry(box, path);
            if (entry.path.equals("/")) {
                throw new NasError(1, "不能删除根目录");
            }
            removed.add(entry);
        }
        for (Entry entry : removed) {
            box.recycle.add(entry);
            box.files.values().removeIf(e -> e == entry || e.path.startsWith(entry.path + "/"));
        }
        return new LinkedHashMap<>();
    }

    private static Object search(Integer user, JsonObject body) {
        Box box = usable(body, "deviceId", user);
        String keyword = string(body, "keyword").trim().toLowerCase(Locale.ROOT);
        if (keyword.isEmpty()) {
            throw new NasError(1, "搜索关键字为空");
        }
        List<Entry> found = new ArrayList<>();
        for (Entry entry : box.files.values()) {
            if (!entry.path.equals("/") && entry.name().toLowerCase(Locale.ROOT).contains(keyword)) {
                found.add(entry);
            }
        }
        return all(found);
    }

    private static Object listAllFiles(Integer user, JsonObject body) {
        Box box = usable(body, "deviceId", user);
        Entry dir = entry(box, string(body, "path"));
        List<Entry> found = new ArrayList<>();
        for (Entry entry : box.files.values()) {
            if (!entry.dir && (dir.path.equals("/") || entry.path.startsWith(dir.path + "/"))) {
                found.add(entry);
            }
        }
        return all(found);
    }

    private static Object recycleList(Integer user, JsonObject body) {
        Box box = usable(body, "deviceId", user);
        return all(box.recycle);
    }

    /** Only the owner empties the recycle bin. */
    private static Object recycleClear(Integer user, JsonObject body) {
        Box box = usable(body, "deviceId", user);
        if (!user.equals(box.owner)) {
            throw new NasError(3, "只有设备主人可以清空回收站");
        }
        box.recycle.clear();
        return new LinkedHashMap<>();
    }

    // ---- transfers ----

    private static Object copy(Integer user, JsonObject body) {
        Box from = usable(body, "fromDevice", user);
        Box to = usable(body, "toDevice", user);
        Entry target = entry(to, string(body, "toPath"));
        if (!target.dir) {
            throw new NasError(1, "目标不是文件夹");
        }
        List<Entry> entries = new ArrayList<>();
        for (String path : strings(body, "paths")) {
            entries.add(entry(from, path));
        }
        List<Object> started = new ArrayList<>();
        for (Entry entry : entries) {
            started.add(start(new Job(user, "copy", from, entry, to, target.path)));
        }
        return jobList(started);
    }

    private static Object download(Integer user, JsonObject body) {
        Box from = usable(body, "deviceId", user);
        String localPath = string(body, "localPath");
        List<Entry> entries = new ArrayList<>();
        for (String path : strings(body, "paths")) {
            entries.add(entry(from, path));
        }
        List<Object> started = new ArrayList<>();
        for (Entry entry : entries) {
            started.add(start(new Job(user, "download", from, entry, null, localPath)));
        }
        return jobList(started);
    }

    private static Map<String, Object> start(Job job) {
        jobs.put(job.key, job);
        Map<String, Object> started = new LinkedHashMap<>();
        started.put("jobKey", job.key);
        started.put("deviceId", job.from.deviceId);
        return started;
    }

    private static Object jobList(List<Object> started) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("jobs", started);
        return result;
    }

    /**
     * A copy's files appear at its target once it has run its course; a download's land on the
     * phone, at their sizes, in the folder the app gave (the phone's shared storage, /sdcard or
     * /storage/emulated/0, being Android's external storage directory).
     */
    private static void finishTransfers() {
        for (Job job : jobs.values()) {
            if (!job.applied && job.progress() == 100) {
                job.applied = true;
                String base = job.entry.path.equals("/") ? "" : job.entry.path;
                for (Entry entry : new ArrayList<>(job.from.files.values())) {
                    if (entry == job.entry || entry.path.startsWith(base + "/")) {
                        String path = child(job.toPath, job.entry.name() + entry.path.substring(base.length()));
                        if (job.to != null) {
                            addEntry(job.to, path, entry.dir, entry.size);
                        } else {
                            download(path, entry);
                        }
                    }
                }
            }
        }
    }

    private static void download(String path, Entry entry) {
        File file = new File(path.replaceFirst("^(/sdcard|/storage/emulated/0)(?=/|$)",
                Matcher.quoteReplacement(android.os.Environment.getExternalStorageDirectory().getPath())));
        if (entry.dir) {
            file.mkdirs();
            return;
        }
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(entry.size);
        } catch (IOException e) {
            // the phone's folder can't be written: the file does not land
        }
    }

    /** The user's transfers by kind: each with its entries and their total progress and speed. */
    private static Object taskStatus(Integer user, JsonObject body) {
        Map<String, List<Job>> byAction = new LinkedHashMap<>();
        for (Job job : jobs.values()) {
            if (job.user == user) {
                byAction.computeIfAbsent(job.action, action -> new ArrayList<>()).add(job);
            }
        }
        List<Object> groups = new ArrayList<>();
        for (Map.Entry<String, List<Job>> group : byAction.entrySet()) {
            List<Object> entries = new ArrayList<>();
            int progress = 0;
            int speed = 0;
            for (Job job : group.getValue()) {
                int jobProgress = job.progress();
                int jobSpeed = jobProgress < 100 ? (int) (SPEED / 1024) : 0;
                progress += jobProgress;
                speed += jobSpeed;
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("key", job.key);
                entry.put("action", job.action);
                entry.put("fromDevice", job.from.deviceId);
                entry.put("fromDeviceName", job.from.name);
                entry.put("fromRelPath", job.entry.path);
                entry.put("fromAbsPath", job.entry.path);
                entry.put("toDevice", job.to == null ? "local" : job.to.deviceId);
                entry.put("toDeviceName", job.to == null ? "本机" : job.to.name);
                entry.put("toRelPath", job.toPath);
                entry.put("toAbsPath", child(job.toPath, job.entry.name()));
                entry.put("fileName", job.entry.name());
                entry.put("fileSize", String.valueOf(subtreeSize(job.from, job.entry)));
                entry.put("isDir", job.entry.dir);
                entry.put("iconType", iconType(job.entry));
                entry.put("progress", jobProgress);
                entry.put("speed", jobSpeed);
                entry.put("uploadSpeed", job.action.equals("copy") ? jobSpeed : 0);
                entry.put("downloadSpeed", job.action.equals("download") ? jobSpeed : 0);
                entry.put("transfer", subtreeSize(job.from, job.entry) * jobProgress / 100);
                entry.put("err", "");
                entries.add(entry);
            }
            Map<String, Object> wrapper = new LinkedHashMap<>();
            wrapper.put("title", group.getKey());
            wrapper.put("entries", entries);
            wrapper.put("totalProgress", progress / group.getValue().size());
            wrapper.put("totalUploadSpeed", speed);
            groups.add(wrapper);
        }
        return groups;
    }

    private static Object taskCancel(Integer user, JsonObject body) {
        Job job = jobs.get(string(body, "jobKey"));
        if (job == null || job.user != user || !job.from.deviceId.equals(string(body, "deviceId"))) {
            throw new NasError(2, "任务不存在");
        }
        if (job.progress() == 100) {
            throw new NasError(1, "任务已完成");
        }
        jobs.remove(job.key);
        return new LinkedHashMap<>();
    }

    // ---- sharing ----

    private static Object sharedUsers(Integer user, JsonObject body) {
        Box box = usable(body, "deviceId", user);
        List<Object> list = new ArrayList<>();
        for (Share share : shares.values()) {
            if (share.box == box) {
                list.add(shared(share));
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("sharedUsers", list);
        return result;
    }

    /** The owner's invitation goes straight to the invitee; a sharer's waits for the owner. */
    private static Object invite(Integer user, JsonObject body) {
        Box box = usable(body, "deviceId", user);
        int to = integer(body, "toUserId");
        if (to == user || Integer.valueOf(to).equals(box.owner)) {
            throw new NasError(1, "不能邀请自己或设备主人");
        }
        for (Share share : shares.values()) {
            if (share.box == box && share.to == to) {
                throw new NasError(1, "已邀请过该用户");
            }
        }
        Share share = new Share(box, user, to);
        share.ownerApproved = user.equals(box.owner);
        share.status = share.ownerApproved ? "invited" : "pending";
        shares.put(share.id, share);
        if (share.ownerApproved) {
            invited(share);
        } else {
            messages.add(new Message(box.owner, "共享申请", nickname(user) + " 想把 " + box.name + " 共享给 " + nickname(to),
                    "share/" + share.id));
        }
        return shared(share);
    }

    private static Object ownerApprove(Integer user, JsonObject body) {
        Share share = share(body);
        if (!user.equals(share.box.owner)) {
            throw new NasError(3, "只有设备主人可以批准");
        }
        if (share.ownerApproved) {
            throw new NasError(1, "已批准");
        }
        share.ownerApproved = true;
        share.status = "invited";
        invited(share);
        return shared(share);
    }

    private static Object ownerCancel(Integer user, JsonObject body) {
        Share share = share(body);
        if (!user.equals(share.box.owner)) {
            throw new NasError(3, "只有设备主人可以取消共享");
        }
        shares.remove(share.id);
        return new LinkedHashMap<>();
    }

    private static Object receiverAccept(Integer user, JsonObject body) {
        Share share = share(body);
        if (share.to != user) {
            throw new NasError(3, "不是邀请你的共享");
        }
        if (!share.status.equals("invited")) {
            throw new NasError(1, share.ownerApproved ? "已接受" : "设备主人尚未批准");
        }
        share.status = "accepted";
        messages.add(new Message(share.from, "共享已接受", nickname(user) + " 接受了 " + share.box.name + " 的共享",
                "share/" + share.id));
        return shared(share);
    }

    private static void invited(Share share) {
        messages.add(new Message(share.to, "共享邀请", nickname(share.from) + " 邀请你共享 " + share.box.name,
                "share/" + share.id));
    }

    /** The user's messages, newest first; listing them marks them read. */
    private static Object messageList(Integer user, JsonObject body) {
        List<Object> entries = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message message = messages.get(i);
            if (message.user == user) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("id", message.id);
                entry.put("title", message.title);
                entry.put("content", message.content);
                entry.put("actionUrl", message.actionUrl);
                entry.put("iconType", "share");
                entry.put("createdAt", message.createdAt);
                entry.put("isRead", message.read);
                entries.add(entry);
                message.read = true;
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("entries", entries);
        return result;
    }

    // ---- replies ----

    private static Map<String, Object> neighbor(Box box) {
        Map<String, Object> device = new LinkedHashMap<>();
        device.put("deviceSerial", box.serial);
        device.put("version", "1.0.0");
        device.put("brand", "JiaJia");
        device.put("deviceType", 1);
        device.put("deviceId", box.deviceId);
        device.put("needInitial", box.owner == null);
        device.put("serverConnected", true);
        device.put("bind", box.owner != null);
        device.put("location", "");
        return device;
    }

    private static Map<String, Object> device(Box box, Integer user) {
        long used = box.used();
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("displayName", "硬盘");
        root.put("name", "disk");
        root.put("description", "");
        root.put("absPath", "/");
        root.put("searchSupport", true);
        root.put("searchSupported", true);
        Map<String, Object> device = new LinkedHashMap<>();
        device.put("owner", user.equals(box.owner));
        device.put("id", box.id);
        device.put("localAccess", true);
        device.put("online", true);
        device.put("deviceId", box.deviceId);
        device.put("name", box.name);
        device.put("icon", "nas");
        device.put("version", "1.0.0");
        device.put("ip", "127.0.0.1");
        device.put("roots", List.of(root));
        device.put("diskTotal", CAPACITY / 1024);
        device.put("diskUsed", used / 1024);
        device.put("diskTotalStr", size(CAPACITY));
        device.put("diskUsedStr", size(used));
        device.put("serialCode", box.serial);
        device.put("originalSerialCode", box.serial);
        return device;
    }

    private static Map<String, Object> shared(Share share) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("deviceSharedId", share.id);
        user.put("deviceId", share.box.deviceId);
        user.put("deviceName", share.box.name);
        user.put("fromUserId", share.from);
        user.put("toUserId", share.to);
        user.put("alias", nickname(share.to));
        user.put("fromNickName", nickname(share.from));
        user.put("toUserNickName", nickname(share.to));
        user.put("avatar", "");
        user.put("ownerApproved", share.ownerApproved);
        user.put("shareEnabled", share.status.equals("accepted"));
        user.put("createdAt", share.createdAt);
        user.put("status", share.status);
        return user;
    }

    private static Map<String, Object> all(List<Entry> entries) {
        return page(entries, null, Integer.MAX_VALUE, 0);
    }

    /** A page of files from the position next names (a number; the first page without it). */
    private static Map<String, Object> page(List<Entry> entries, String next, int size, int viewType) {
        int from;
        try {
            from = next == null || next.isEmpty() ? 0 : Integer.parseInt(next);
        } catch (NumberFormatException e) {
            throw new NasError(1, "next 无效");
        }
        int to = (int) Math.min(entries.size(), (long) from + size);
        List<Object> files = new ArrayList<>();
        for (Entry entry : entries.subList(Math.min(from, to), to)) {
            Map<String, Object> file = new LinkedHashMap<>();
            file.put("type", entry.dir ? "dir" : "file");
            file.put("iconType", iconType(entry));
            file.put("path", entry.path);
            file.put("name", entry.name());
            file.put("rights", "rw");
            file.put("size", String.valueOf(entry.size));
            file.put("modifiedTime", time(entry.tick));
            file.put("modifiedTick", String.valueOf(entry.tick));
            file.put("rootPath", entry.parent());
            file.put("timeTag", time(entry.tick).substring(0, 10));
            file.put("viewType", viewType);
            files.add(file);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("files", files);
        result.put("next", to < entries.size() ? String.valueOf(to) : null);
        return result;
    }

    // ---- state ----

    private static boolean canUse(Box box, Integer user) {
        if (user.equals(box.owner)) {
            return true;
        }
        for (Share share : shares.values()) {
            if (share.box == box && share.to == user && share.status.equals("accepted")) {
                return true;
            }
        }
        return false;
    }

    private static Box usable(JsonObject body, String key, Integer user) {
        String deviceId = string(body, key);
        for (Box box : boxes.values()) {
            if (box.deviceId.equals(deviceId) && canUse(box, user)) {
                return box;
            }
        }
        throw new NasError(2, "设备不存在");
    }

    private static Box boxBySerial(JsonObject body) {
        Box box = boxes.get(string(body, "deviceSerial"));
        if (box == null) {
            throw new NasError(2, "设备不存在");
        }
        return box;
    }

    private static Share share(JsonObject body) {
        Share share = shares.get(integer(body, "deviceSharedId"));
        if (share == null) {
            throw new NasError(2, "共享不存在");
        }
        return share;
    }

    private static Entry entry(Box box, String path) {
        Entry entry = box.files.get(normal(path));
        if (entry == null) {
            throw new NasError(2, "文件不存在: " + path);
        }
        return entry;
    }

    private static void addEntry(Box box, String path, boolean dir, long size) {
        path = normal(path);
        String parent = path.substring(0, Math.max(1, path.lastIndexOf('/')));
        if (!box.files.containsKey(parent)) {
            addEntry(box, parent, true, 0);
        }
        box.files.put(path, new Entry(path, dir, size));
    }

    private static long subtreeSize(Box box, Entry top) {
        long size = top.size;
        for (Entry entry : box.files.values()) {
            if (entry.path.startsWith(top.path.equals("/") ? "/" : top.path + "/") && entry != top) {
                size += entry.size;
            }
        }
        return size;
    }

    private static String nickname(int user) {
        return nicknames.getOrDefault(user, String.valueOf(user));
    }

    // ---- values ----

    private static String string(JsonObject body, String key) {
        String value = optString(body, key);
        if (value == null) {
            throw new NasError(1, "缺少参数 " + key);
        }
        return value;
    }

    private static String optString(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static int integer(JsonObject body, String key) {
        try {
            return (int) Double.parseDouble(string(body, key));
        } catch (NumberFormatException e) {
            throw new NasError(1, "参数无效 " + key);
        }
    }

    private static List<String> strings(JsonObject body, String key) {
        JsonElement value = body.get(key);
        if (value == null || !value.isJsonArray() || value.getAsJsonArray().size() == 0) {
            throw new NasError(1, "缺少参数 " + key);
        }
        List<String> list = new ArrayList<>();
        for (JsonElement item : (JsonArray) value) {
            list.add(item.getAsString());
        }
        return list;
    }

    private static String normal(String path) {
        if (path.isEmpty() || path.equals("/")) {
            return "/";
        }
        path = path.startsWith("/") ? path : "/" + path;
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    private static String child(String dir, String name) {
        return dir.equals("/") ? "/" + name : dir + "/" + name;
    }

    private static String iconType(Entry entry) {
        if (entry.dir) {
            return "dir";
        }
        String name = entry.name().toLowerCase(Locale.ROOT);
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
        switch (ext) {
            case "jpg": case "jpeg": case "png": case "gif": case "heic":
                return "image";
            case "mp4": case "mov": case "mkv": case "avi":
                return "video";
            case "mp3": case "flac": case "wav": case "m4a":
                return "music";
            case "doc": case "docx": case "pdf": case "txt": case "xls": case "xlsx": case "ppt": case "pptx":
                return "doc";
            case "zip": case "rar": case "7z": case "tar": case "gz":
                return "archive";
            default:
                return "other";
        }
    }

    private static String size(long bytes) {
        DecimalFormat format = new DecimalFormat("0.0");
        if (bytes >= 1L << 40) {
            return format.format(bytes / (double) (1L << 40)) + "TB";
        }
        if (bytes >= 1L << 30) {
            return format.format(bytes / (double) (1L << 30)) + "GB";
        }
        if (bytes >= 1L << 20) {
            return format.format(bytes / (double) (1L << 20)) + "MB";
        }
        return format.format(bytes / 1024.0) + "KB";
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }
}
