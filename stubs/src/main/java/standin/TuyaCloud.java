// Stand-in for the Tuya cloud behind the Tuya Home SDK (the cloud can't be reached and the SDK is closed): accounts, homes, members, devices with their dps, products, timers, shares and devices waiting to be paired, kept in memory.
package standin;

import android.os.Handler;
import android.os.Looper;

import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.MemberBean;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.ProductBean;
import com.tuya.smart.sdk.bean.ProductStandardConfig;
import com.tuya.smart.sdk.bean.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK stand-in's classes ask this cloud and turn a {@link Fail} into their callbacks' onError.
 * Tests and the start script seed it: accounts (addAccount), products (addProduct), devices
 * waiting to be paired (waitingToPair, with the Wi-Fi they expect), and a device's own reports
 * (deviceReports, deviceOnline). Calls run on the caller's thread; only pairing takes time, on the
 * main looper.
 */
public final class TuyaCloud {
    /** A refused request: the SDK hands code and message to onError. */
    public static final class Fail extends RuntimeException {
        public final String code;

        public Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Account {
        String countryCode, name, password, uid, nickName;
    }

    static final class Home {
        long id;
        String name;
        double lat, lon;
        String geoName;
        List<String> rooms = new ArrayList<>();
        final List<MemberBean> members = new ArrayList<>();
        final List<String> devIds = new ArrayList<>();
    }

    static final class Share {
        long id;
        long homeId;
        String ownerUid;
        String receiverAccount;
        final List<String> devIds = new ArrayList<>();
    }

    static final class Invite {
        int id;
        String inviterUid, devId, account;
    }

    /** A device in pairing mode near the phone. */
    public static final class Waiting {
        public String mode, uuid, productId, name, ssid, password, qrCode, gatewayId, mac, address, ip;
        public int deviceType;
        /** The id it gets when bound (null: a new one). */
        public String devId;
    }

    private static final Map<String, Account> accounts = new LinkedHashMap<>();
    private static final Map<Long, Home> homes = new LinkedHashMap<>();
    private static final Map<String, DeviceBean> devices = new LinkedHashMap<>();
    private static final Map<String, Long> deviceHome = new HashMap<>();
    private static final Map<String, ProductBean> products = new HashMap<>();
    private static final Map<String, ProductStandardConfig> standards = new HashMap<>();
    private static final Map<String, List<Timer>> timers = new HashMap<>();
    private static final Map<String, List<JSONObject>> dpLogs = new HashMap<>();
    private static final List<Share> shares = new ArrayList<>();
    private static final Map<Integer, Invite> invites = new HashMap<>();
    private static final Map<String, Long> tokens = new HashMap<>();
    private static final List<Waiting> waiting = new ArrayList<>();
    private static final Map<String, List<IDevListener>> listeners = new HashMap<>();
    private static final Map<String, Boolean> pushStatus = new HashMap<>();
    private static final Map<Long, GroupBean> groups = new LinkedHashMap<>();
    private static final Map<Long, Long> groupHome = new HashMap<>();
    private static String pushToken, pushProvider;
    private static Account session;
    private static long nextId = 1000;
    private static final Handler main = new Handler(Looper.getMainLooper());

    private TuyaCloud() {
    }

    // ---- seeding (tests, start script) ----

    /** Forgets everything (tests start from an empty cloud). */
    public static synchronized void reset() {
        accounts.clear(); homes.clear(); devices.clear(); deviceHome.clear(); products.clear(); standards.clear();
        timers.clear(); dpLogs.clear(); shares.clear(); invites.clear(); tokens.clear(); waiting.clear();
        listeners.clear(); pushStatus.clear(); groups.clear(); groupHome.clear();
        pushToken = pushProvider = null;
        session = null;
        main.removeCallbacksAndMessages(null);
    }

    /** A registered account; returns its uid. */
    public static synchronized String addAccount(String countryCode, String name, String password) {
        Account a = new Account();
        a.countryCode = countryCode;
        a.name = name;
        a.password = password;
        a.uid = "ay" + (++nextId);
        a.nickName = name;
        accounts.put(name, a);
        return a.uid;
    }

    /**
     * A product: schema is the dp list, [{"id":22,"code":"bright_value_v2","type":"obj","property":{"type":"value","min":10,"max":1000}}, ...];
     * standard is {"functions":[{"standardCode":..,"strategyName":..,"strategyValue":..,"relationDpIdMaps":{code:id}}], "statuses":[{"dpCode":..,...}]} or null.
     */
    public static synchronized void addProduct(String productId, String schema, String standard) throws JSONException {
        ProductBean product = new ProductBean();
        product.id = productId;
        JSONArray dps = new JSONArray(schema);
        for (int i = 0; i < dps.length(); i++) {
            JSONObject dp = dps.getJSONObject(i);
            SchemaBean bean = new SchemaBean();
            bean.id = String.valueOf(dp.get("id"));
            bean.code = dp.getString("code");
            bean.type = dp.optString("type", "obj");
            bean.mode = dp.optString("mode", "rw");
            bean.property = String.valueOf(dp.optJSONObject("property"));
            product.addSchema(bean);
        }
        products.put(productId, product);
        if (standard != null) {
            JSONObject json = new JSONObject(standard);
            ProductStandardConfig config = new ProductStandardConfig();
            config.productId = productId;
            JSONArray functions = json.optJSONArray("functions");
            for (int i = 0; functions != null && i < functions.length(); i++) {
                JSONObject f = functions.getJSONObject(i);
                ProductStandardConfig.FunctionSchemaBean bean = new ProductStandardConfig.FunctionSchemaBean();
                bean.standardCode = f.getString("standardCode");
                bean.strategyName = f.optString("strategyName", null);
                bean.strategyValue = f.optString("strategyValue", null);
                bean.relationDpIdMaps.putAll(toMap(f.optJSONObject("relationDpIdMaps")));
                config.functionSchemaList.add(bean);
            }
            JSONArray statuses = json.optJSONArray("statuses");
            for (int i = 0; statuses != null && i < statuses.length(); i++) {
                JSONObject s = statuses.getJSONObject(i);
                ProductStandardConfig.StatusSchemaBean bean = new ProductStandardConfig.StatusSchemaBean();
                bean.dpCode = s.getString("dpCode");
                bean.standardCode = s.optString("standardCode", null);
                bean.strategyName = s.optString("strategyName", null);
                bean.strategyValue = s.optString("strategyValue", null);
                bean.relationDpIdMaps.putAll(toMap(s.optJSONObject("relationDpIdMaps")));
                config.statusSchemaList.add(bean);
            }
            standards.put(productId, config);
        }
    }

    /**
     * A device in pairing mode near the phone. mode: AP, EZ, BLE (advertising, paired through
     * BLE with Wi-Fi), CAMERA_QR (a camera that reads the QR code the phone shows), QR (carries
     * qrCode, paired after the code is scanned), SUB (joins gatewayId), WIRED (a gateway on the LAN).
     * ssid and password are the Wi-Fi it must be given (null: any).
     */
    public static synchronized Waiting waitingToPair(String mode, String uuid, String productId, String name, String ssid, String password) {
        Waiting w = new Waiting();
        w.mode = mode;
        w.uuid = uuid;
        w.productId = productId;
        w.name = name;
        w.ssid = ssid;
        w.password = password;
        w.mac = uuid;
        w.address = uuid;
        w.ip = "127.0.0.1";
        waiting.add(w);
        return w;
    }

    /** The device changes by itself (a button pressed): its dps update and listeners hear it. */
    public static void deviceReports(String devId, String dpsJson) {
        List<IDevListener> heard;
        synchronized (TuyaCloud.class) {
            DeviceBean device = devices.get(devId);
            if (device == null) {
                throw new IllegalArgumentException("no device " + devId);
            }
            applyDps(device, dpsJson);
            heard = new ArrayList<>(listenersOf(devId));
        }
        for (IDevListener l : heard) {
            l.onDpUpdate(devId, dpsJson);
        }
    }

    /** The device goes on or off line. */
    public static void deviceOnline(String devId, boolean online) {
        List<IDevListener> heard;
        synchronized (TuyaCloud.class) {
            devices.get(devId).isOnline = online;
            heard = new ArrayList<>(listenersOf(devId));
        }
        for (IDevListener l : heard) {
            l.onStatusChanged(devId, online);
        }
    }

    /** A group of the home's devices, controlled together; returns it. */
    public static synchronized GroupBean addGroup(long homeId, String name, List<String> devIds) {
        GroupBean g = new GroupBean();
        g.id = ++nextId;
        g.name = name;
        for (String devId : devIds) {
            g.deviceBeans.add(devices.get(devId));
        }
        g.deviceNum = g.deviceBeans.size();
        groups.put(g.id, g);
        groupHome.put(g.id, homeId);
        return g;
    }

    public static synchronized GroupBean group(long groupId) {
        return groups.get(groupId);
    }

    /** The groups of a home. */
    public static synchronized List<GroupBean> groups(long homeId) {
        List<GroupBean> list = new ArrayList<>();
        for (GroupBean g : groups.values()) {
            if (groupHome.get(g.id) == homeId) {
                list.add(g);
            }
        }
        return list;
    }

    /** The devices that are nodes of that mesh. */
    public static synchronized List<DeviceBean> meshNodes(String meshId) {
        List<DeviceBean> list = new ArrayList<>();
        for (DeviceBean d : devices.values()) {
            if (meshId != null && meshId.equals(d.meshId)) {
                list.add(d);
            }
        }
        return list;
    }

    /** The country code of the logged-in account, or null. */
    public static synchronized String sessionCountryCode() {
        return session == null ? null : session.countryCode;
    }

    /** The uid of a registered account. */
    public static synchronized String uidOf(String name) {
        Account a = accounts.get(name);
        return a == null ? null : a.uid;
    }

    public static synchronized DeviceBean device(String devId) {
        return devices.get(devId);
    }

    /** The devId of a device named by its devId or by the uuid it was paired with (the start's lines use either). */
    public static synchronized String devIdOf(String devIdOrUuid) {
        for (DeviceBean d : devices.values()) {
            if (devIdOrUuid.equals(d.uuid)) {
                return d.devId;
            }
        }
        return devIdOrUuid;
    }

    public static synchronized String pushToken() {
        return pushToken;
    }

    public static synchronized Boolean pushStatus(String uid, String type) {
        return pushStatus.get(uid + "/" + type);
    }

    // ---- user ----

    private static Account session() {
        if (session == null) {
            throw new Fail("USER_SESSION_LOSS", "session invalid, login first");
        }
        return session;
    }

    public static synchronized boolean isLogin() {
        return session != null;
    }

    public static synchronized User user() {
        return session == null ? null : toUser(session);
    }

    private static User toUser(Account a) {
        User u = new User();
        u.uid = a.uid;
        u.username = a.name;
        u.mobile = a.name.matches("\\d+") ? a.name : "";
        u.nickName = a.nickName;
        return u;
    }

    public static synchronized User login(String countryCode, String name, String password) {
        Account a = accounts.get(name);
        if (a == null || !a.countryCode.equals(countryCode) || !a.password.equals(password)) {
            throw new Fail("USER_PASSWD_WRONG", "account or password wrong");
        }
        session = a;
        return toUser(a);
    }

    /** Logs in by uid, registering the account first when it is new; returns the first home the user owns, 0 if none. */
    public static synchronized long loginOrRegister(String countryCode, String uid, String password, boolean createHome) {
        if (!accounts.containsKey(uid)) {
            addAccount(countryCode, uid, password);
        }
        login(countryCode, uid, password);
        for (Home h : homes.values()) {
            MemberBean m = memberOf(h, session.uid);
            if (m != null && m.role == 2) {
                return h.id;
            }
        }
        return createHome ? createHome(uid + "'s home", 0, 0, "", new ArrayList<>()).homeId : 0;
    }

    public static synchronized void updateNickName(String nickName) {
        session().nickName = nickName;
    }

    public static synchronized void logout() {
        session = null;
    }

    // ---- homes and members ----

    public static synchronized HomeBean createHome(String name, double lat, double lon, String geoName, List<String> rooms) {
        Account me = session();
        if (name == null || name.isEmpty()) {
            throw new Fail("PARAM_ILLEGAL", "home name is empty");
        }
        Home h = new Home();
        h.id = ++nextId;
        h.name = name;
        h.lat = lat;
        h.lon = lon;
        h.geoName = geoName;
        h.rooms = new ArrayList<>(rooms);
        MemberBean owner = newMember(h, me, 2);
        owner.memberStatus = 2;
        homes.put(h.id, h);
        return toHomeBean(h, me);
    }

    private static MemberBean newMember(Home h, Account a, int role) {
        MemberBean m = new MemberBean();
        m.memberId = ++nextId;
        m.homeId = h.id;
        m.uid = a.uid;
        m.account = a.name;
        m.nickName = a.nickName;
        m.role = role;
        m.memberStatus = 1;
        h.members.add(m);
        return m;
    }

    private static MemberBean memberOf(Home h, String uid) {
        for (MemberBean m : h.members) {
            if (m.uid.equals(uid)) {
                return m;
            }
        }
        return null;
    }

    private static Home home(long homeId, int minRole) {
        Account me = session();
        Home h = homes.get(homeId);
        MemberBean m = h == null ? null : memberOf(h, me.uid);
        if (m == null || m.memberStatus != 2) {
            throw new Fail("HOME_NOT_EXIST", "no such home: " + homeId);
        }
        if (m.role < minRole) {
            throw new Fail("PERMISSION_DENIED", "not allowed in home " + homeId);
        }
        return h;
    }

    private static HomeBean toHomeBean(Home h, Account viewer) {
        HomeBean b = new HomeBean();
        b.homeId = h.id;
        b.name = h.name;
        b.lat = h.lat;
        b.lon = h.lon;
        b.geoName = h.geoName;
        b.rooms = new ArrayList<>(h.rooms);
        MemberBean m = memberOf(h, viewer.uid);
        b.role = m == null ? -1 : m.role;
        return b;
    }

    /** Homes the user has joined (invitations not yet accepted are left out). */
    public static synchronized List<HomeBean> homes() {
        Account me = session();
        List<HomeBean> list = new ArrayList<>();
        for (Home h : homes.values()) {
            MemberBean m = memberOf(h, me.uid);
            if (m != null && m.memberStatus == 2) {
                list.add(toHomeBean(h, me));
            }
        }
        return list;
    }

    /** The home with its devices; devices shared with the user come with it, as the SDK lists them. */
    public static synchronized HomeBean homeDetail(long homeId) {
        Home h = home(homeId, 0);
        HomeBean b = toHomeBean(h, session);
        for (String id : h.devIds) {
            b.deviceList.add(devices.get(id));
        }
        return b;
    }

    /** Devices shared with the logged-in user. */
    public static synchronized List<DeviceBean> sharedWithMe() {
        Account me = session();
        List<DeviceBean> list = new ArrayList<>();
        for (Share s : shares) {
            if (s.receiverAccount.equals(me.name)) {
                for (String id : s.devIds) {
                    if (devices.containsKey(id) && !list.contains(devices.get(id))) {
                        list.add(devices.get(id));
                    }
                }
            }
        }
        return list;
    }

    public static synchronized void dismissHome(long homeId) {
        Home h = home(homeId, 2);
        for (String id : new ArrayList<>(h.devIds)) {
            dropDevice(id);
        }
        homes.remove(homeId);
    }

    public static synchronized MemberBean addMember(long homeId, String countryCode, String account, String nickName, int role, boolean autoAccept) {
        Home h = home(homeId, 1);
        Account a = accounts.get(account);
        if (a == null || !a.countryCode.equals(countryCode)) {
            throw new Fail("USER_NOT_EXISTS", "no such account: " + account);
        }
        if (memberOf(h, a.uid) != null) {
            throw new Fail("MEMBER_EXISTS", account + " is already a member");
        }
        MemberBean m = newMember(h, a, role);
        if (nickName != null) {
            m.nickName = nickName;
        }
        if (autoAccept) {
            m.memberStatus = 2;
        }
        return m;
    }

    public static synchronized List<MemberBean> members(long homeId) {
        return new ArrayList<>(home(homeId, 0).members);
    }

    public static synchronized void removeMember(long memberId) {
        Account me = session();
        for (Home h : homes.values()) {
            for (MemberBean m : h.members) {
                if (m.memberId == memberId) {
                    MemberBean mine = memberOf(h, me.uid);
                    boolean self = m.uid.equals(me.uid);
                    if (m.role == 2 || (!self && (mine == null || mine.memberStatus != 2 || mine.role <= m.role && mine.role < 2))) {
                        throw new Fail("PERMISSION_DENIED", "can't remove member " + memberId);
                    }
                    h.members.remove(m);
                    return;
                }
            }
        }
        throw new Fail("MEMBER_NOT_EXIST", "no such member: " + memberId);
    }

    /** The logged-in user answers an invitation to a home. */
    public static synchronized void processInvitation(long homeId, boolean accept) {
        Account me = session();
        Home h = homes.get(homeId);
        MemberBean m = h == null ? null : memberOf(h, me.uid);
        if (m == null || m.memberStatus != 1) {
            throw new Fail("INVITATION_NOT_EXIST", "no invitation to home " + homeId);
        }
        if (accept) {
            m.memberStatus = 2;
        } else {
            h.members.remove(m);
        }
    }

    // ---- devices ----

    /** A device the logged-in user can reach: in one of the user's homes, or shared with the user. */
    public static synchronized DeviceBean reachable(String devId) {
        Account me = session();
        DeviceBean d = devices.get(devId);
        if (d != null) {
            Home h = homes.get(deviceHome.get(devId));
            MemberBean m = h == null ? null : memberOf(h, me.uid);
            if (m != null && m.memberStatus == 2) {
                return d;
            }
            for (Share s : shares) {
                if (s.receiverAccount.equals(me.name) && s.devIds.contains(devId)) {
                    return d;
                }
            }
        }
        throw new Fail("DEVICE_NOT_EXIST", "no such device: " + devId);
    }

    public static synchronized ProductBean product(String productId) {
        return products.get(productId);
    }

    public static synchronized ProductStandardConfig standard(String productId) {
        return standards.get(productId);
    }

    /** Sends dps ({"<dp id>": value}) to the device; it applies them and reports them back. */
    public static void publishDps(String devId, String dpsJson) {
        List<IDevListener> heard;
        synchronized (TuyaCloud.class) {
            DeviceBean d = reachable(devId);
            if (!Boolean.TRUE.equals(d.isOnline)) {
                throw new Fail("11001", "device offline");
            }
            ProductBean p = products.get(d.productId);
            try {
                JSONObject dps = new JSONObject(dpsJson);
                for (Iterator<String> keys = dps.keys(); keys.hasNext(); ) {
                    String id = keys.next();
                    if (p != null && !p.getSchemaInfo().getSchemaMap().containsKey(id)) {
                        throw new Fail("11002", "dp " + id + " is not in the device's schema");
                    }
                }
            } catch (JSONException e) {
                throw new Fail("11003", "dps are not JSON: " + dpsJson);
            }
            applyDps(d, dpsJson);
            heard = new ArrayList<>(listenersOf(devId));
        }
        // The device reports the new values back a moment later.
        for (IDevListener l : heard) {
            main.post(() -> l.onDpUpdate(devId, dpsJson));
        }
    }

    private static void applyDps(DeviceBean d, String dpsJson) {
        try {
            JSONObject dps = new JSONObject(dpsJson);
            for (Iterator<String> keys = dps.keys(); keys.hasNext(); ) {
                String id = keys.next();
                Object value = dps.get(id);
                d.dps.put(id, value);
                JSONObject log = new JSONObject().put("dpId", Integer.parseInt(id)).put("value", String.valueOf(value))
                        .put("timeStamp", System.currentTimeMillis() / 1000);
                dpLogs.computeIfAbsent(d.devId, k -> new ArrayList<>()).add(0, log);
            }
        } catch (JSONException e) {
            throw new Fail("11003", "dps are not JSON: " + dpsJson);
        }
    }

    /** The "tuya.m.smart.operate.all.log" answer: the dp reports of the asked dps, newest first. */
    public static synchronized String dpLog(String devId, String dpIds, int offset, int limit) throws JSONException {
        reachable(devId);
        List<String> wanted = new ArrayList<>();
        for (String id : dpIds.split(",")) {
            wanted.add(id.trim());
        }
        JSONArray page = new JSONArray();
        int total = 0;
        for (JSONObject log : dpLogs.getOrDefault(devId, new ArrayList<>())) {
            if (wanted.contains(String.valueOf(log.getInt("dpId")))) {
                if (total >= offset && page.length() < limit) {
                    page.put(log);
                }
                total++;
            }
        }
        return new JSONObject().put("dps", page).put("total", total).put("hasNext", offset + page.length() < total).toString();
    }

    public static synchronized void removeDevice(String devId) {
        reachable(devId);
        Home h = homes.get(deviceHome.get(devId));
        MemberBean m = h == null ? null : memberOf(h, session.uid);
        if (m == null || m.role < 1) {
            throw new Fail("PERMISSION_DENIED", "only the home's owner or admins remove devices");
        }
        List<IDevListener> heard = new ArrayList<>(listenersOf(devId));
        dropDevice(devId);
        for (IDevListener l : heard) {
            main.post(() -> l.onRemoved(devId));
        }
    }

    private static void dropDevice(String devId) {
        Home h = homes.get(deviceHome.remove(devId));
        if (h != null) {
            h.devIds.remove(devId);
        }
        devices.remove(devId);
        timers.remove(devId);
        for (Share s : shares) {
            s.devIds.remove(devId);
        }
    }

    private static List<IDevListener> listenersOf(String devId) {
        return listeners.computeIfAbsent(devId, k -> new ArrayList<>());
    }

    public static synchronized void listen(String devId, IDevListener listener) {
        listenersOf(devId).add(listener);
    }

    public static synchronized void unlisten(String devId, IDevListener listener) {
        listenersOf(devId).remove(listener);
    }

    // ---- timers ----

    public static synchronized List<Timer> timers(String taskName, String devId) {
        reachable(devId);
        List<Timer> list = new ArrayList<>();
        for (Timer t : timers.getOrDefault(devId, new ArrayList<>())) {
            if (taskName.equals(taskOf(t))) {
                list.add(t);
            }
        }
        return list;
    }

    private static final Map<Timer, String> timerTasks = new HashMap<>();

    private static String taskOf(Timer t) {
        return timerTasks.get(t);
    }

    /** Adds a timer (timerId 0) or rewrites the one with that id. */
    public static synchronized void putTimer(String taskName, String devId, String actions, String loops, String alias, int status, boolean appPush, long timerId) {
        reachable(devId);
        if (loops == null || !loops.matches("[01]{7}")) {
            throw new Fail("PARAM_ILLEGAL", "loops must be 7 digits of 0/1: " + loops);
        }
        Timer t;
        if (timerId == 0) {
            t = new Timer();
            t.timerId = String.valueOf(++nextId);
            timers.computeIfAbsent(devId, k -> new ArrayList<>()).add(t);
            timerTasks.put(t, taskName);
        } else {
            t = findTimer(devId, String.valueOf(timerId));
        }
        try {
            JSONObject json = new JSONObject(actions);
            t.time = json.getString("time");
            JSONObject dps = json.getJSONObject("dps");
            String dp = dps.keys().next();
            t.dpId = dp;
            t.value = String.valueOf(dps.get(dp));
        } catch (JSONException | java.util.NoSuchElementException e) {
            throw new Fail("PARAM_ILLEGAL", "timer actions are not {dps, time}: " + actions);
        }
        t.loops = loops;
        t.aliasName = alias;
        t.status = status;
        t.appPush = appPush;
    }

    private static Timer findTimer(String devId, String timerId) {
        for (Timer t : timers.getOrDefault(devId, new ArrayList<>())) {
            if (t.timerId.equals(timerId)) {
                return t;
            }
        }
        throw new Fail("TIMER_NOT_EXIST", "no timer " + timerId);
    }

    /** status: 1 on, 0 off, -1 delete. */
    public static synchronized void timerStatus(String devId, List<String> timerIds, int status) {
        reachable(devId);
        for (String id : timerIds) {
            Timer t = findTimer(devId, id);
            if (status < 0) {
                timers.get(devId).remove(t);
                timerTasks.remove(t);
            } else {
                t.status = status;
            }
        }
    }

    // ---- sharing ----

    private static Share share(String ownerUid, String account, long homeId) {
        for (Share s : shares) {
            if (s.ownerUid.equals(ownerUid) && s.receiverAccount.equals(account)) {
                return s;
            }
        }
        Share s = new Share();
        s.id = ++nextId;
        s.ownerUid = ownerUid;
        s.receiverAccount = account;
        s.homeId = homeId;
        shares.add(s);
        return s;
    }

    private static Account receiver(String countryCode, String account) {
        Account a = accounts.get(account);
        if (a == null || !a.countryCode.equals(countryCode)) {
            throw new Fail("USER_NOT_EXISTS", "no such account: " + account);
        }
        if (a == session) {
            throw new Fail("SHARE_SELF", "can't share with yourself");
        }
        return a;
    }

    private static void ownDevice(String devId) {
        reachable(devId);
        Home h = homes.get(deviceHome.get(devId));
        MemberBean m = h == null ? null : memberOf(h, session.uid);
        if (m == null || m.memberStatus != 2) {
            throw new Fail("PERMISSION_DENIED", "only devices of your homes can be shared: " + devId);
        }
    }

    private static com.tuya.smart.home.sdk.bean.SharedUserInfoBean toSharedUser(Share s) {
        com.tuya.smart.home.sdk.bean.SharedUserInfoBean b = new com.tuya.smart.home.sdk.bean.SharedUserInfoBean();
        b.memeberId = s.id;
        b.homeId = s.homeId;
        b.userName = s.receiverAccount;
        return b;
    }

    /** Shares devices (adding to what that user already has from the logged-in user). */
    public static synchronized com.tuya.smart.home.sdk.bean.SharedUserInfoBean addShare(long homeId, String countryCode, String account, List<String> devIds, boolean replace) {
        Account me = session();
        home(homeId, 0);
        receiver(countryCode, account);
        for (String id : devIds) {
            ownDevice(id);
        }
        Share s = share(me.uid, account, homeId);
        if (replace) {
            s.devIds.clear();
        }
        for (String id : devIds) {
            if (!s.devIds.contains(id)) {
                s.devIds.add(id);
            }
        }
        return toSharedUser(s);
    }

    /** Users the logged-in user shares the device with. */
    public static synchronized List<com.tuya.smart.home.sdk.bean.SharedUserInfoBean> shareUsers(String devId) {
        ownDevice(devId);
        List<com.tuya.smart.home.sdk.bean.SharedUserInfoBean> list = new ArrayList<>();
        for (Share s : shares) {
            if (s.ownerUid.equals(session.uid) && s.devIds.contains(devId)) {
                list.add(toSharedUser(s));
            }
        }
        return list;
    }

    private static Share shareById(long memberId) {
        for (Share s : shares) {
            if (s.id == memberId && s.ownerUid.equals(session().uid)) {
                return s;
            }
        }
        throw new Fail("SHARE_NOT_EXIST", "no share member " + memberId);
    }

    public static synchronized void disableShare(String devId, long memberId) {
        Share s = shareById(memberId);
        if (!s.devIds.remove(devId)) {
            throw new Fail("SHARE_NOT_EXIST", devId + " is not shared with member " + memberId);
        }
    }

    public static synchronized void addShareMember(String devId, long memberId) {
        ownDevice(devId);
        Share s = shareById(memberId);
        if (!s.devIds.contains(devId)) {
            s.devIds.add(devId);
        }
    }

    public static synchronized List<String> sharedTo(long memberId) {
        return new ArrayList<>(shareById(memberId).devIds);
    }

    /** The logged-in user gives up a device shared with them. */
    public static synchronized void removeReceivedShare(String devId) {
        Account me = session();
        boolean found = false;
        for (Share s : shares) {
            if (s.receiverAccount.equals(me.name)) {
                found |= s.devIds.remove(devId);
            }
        }
        if (!found) {
            throw new Fail("SHARE_NOT_EXIST", devId + " is not shared with you");
        }
    }

    public static synchronized int invite(String devId, String account, String countryCode) {
        ownDevice(devId);
        receiver(countryCode, account);
        Invite i = new Invite();
        i.id = (int) ++nextId;
        i.inviterUid = session.uid;
        i.devId = devId;
        i.account = account;
        invites.put(i.id, i);
        return i.id;
    }

    /** The inviter confirms: the device is shared. */
    public static synchronized void confirmInvite(int inviteId) {
        Invite i = invites.get(inviteId);
        if (i == null || !i.inviterUid.equals(session().uid)) {
            throw new Fail("INVITE_NOT_EXIST", "no invitation " + inviteId);
        }
        invites.remove(inviteId);
        Share s = share(i.inviterUid, i.account, deviceHome.getOrDefault(i.devId, 0L));
        if (!s.devIds.contains(i.devId)) {
            s.devIds.add(i.devId);
        }
    }

    // ---- push ----

    public static synchronized void setPushStatus(String type, boolean on) {
        pushStatus.put(session().uid + "/" + type, on);
    }

    public static synchronized void registerPush(String token, String provider) {
        session();
        if (token == null || token.isEmpty()) {
            throw new Fail("PARAM_ILLEGAL", "push token is empty");
        }
        pushToken = token;
        pushProvider = provider;
    }

    // ---- pairing ----

    public static synchronized String activatorToken(long homeId) {
        home(homeId, 1);
        String token = "tk" + Long.toHexString(++nextId * 7919);
        tokens.put(token, homeId);
        return token;
    }

    /** The home a pairing token was issued for. */
    public static synchronized long tokenHome(String token) {
        Long homeId = token == null ? null : tokens.get(token);
        if (homeId == null || !homes.containsKey(homeId)) {
            throw new Fail("TOKEN_INVALID", "pairing token invalid or expired");
        }
        return homeId;
    }

    /** Waiting devices of that mode (and, for BLE/QR, that uuid or code) that would take this Wi-Fi. */
    public static synchronized Waiting findWaiting(String mode, String uuid, String ssid, String password) {
        for (Waiting w : waiting) {
            if (w.mode.equals(mode) && (uuid == null || uuid.equals(w.uuid))
                    && (w.ssid == null || (w.ssid.equals(ssid) && (w.password == null || w.password.equals(password))))) {
                return w;
            }
        }
        return null;
    }

    public static synchronized List<Waiting> waiting(String mode) {
        List<Waiting> list = new ArrayList<>();
        for (Waiting w : waiting) {
            if (w.mode.equals(mode)) {
                list.add(w);
            }
        }
        return list;
    }

    public static synchronized Waiting waitingByQrCode(String code) {
        for (Waiting w : waiting) {
            if (code.equals(w.qrCode)) {
                return w;
            }
        }
        return null;
    }

    /** The waiting device joins the home: it is a device now, online, known to the cloud. */
    public static synchronized DeviceBean bind(Waiting w, long homeId, String parentId) {
        waiting.remove(w);
        DeviceBean d = new DeviceBean();
        d.devId = w.devId != null ? w.devId : "vdevo" + (++nextId);
        d.uuid = w.uuid;
        d.name = w.name;
        d.productId = w.productId;
        d.parentId = parentId;
        d.productBean = products.get(w.productId);
        devices.put(d.devId, d);
        deviceHome.put(d.devId, homeId);
        Home h = homes.get(homeId);
        if (h != null) {
            h.devIds.add(d.devId);
        }
        return d;
    }

    /** The home a device is in. */
    public static synchronized long homeOf(String devId) {
        Long id = deviceHome.get(devId);
        if (id == null) {
            throw new Fail("DEVICE_NOT_EXIST", "no such device: " + devId);
        }
        return id;
    }

    /** Pairing into a home needs the owner's or an admin's session. */
    public static synchronized void checkPairingHome(long homeId) {
        home(homeId, 1);
    }

    /** A sub-device waiting to join that gateway (or any gateway). */
    public static synchronized Waiting findSubDevice(String gatewayId) {
        for (Waiting w : waiting) {
            if (w.mode.equals("SUB") && (w.gatewayId == null || w.gatewayId.equals(gatewayId))) {
                return w;
            }
        }
        return null;
    }

    public static Handler mainHandler() {
        return main;
    }

    private static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new LinkedHashMap<>();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String k = keys.next();
                map.put(k, json.get(k));
            }
        }
        return map;
    }
}
