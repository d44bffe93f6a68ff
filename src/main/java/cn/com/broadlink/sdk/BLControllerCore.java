/*
 * The Broadlink SDK's controller: the devices it knows (did -> BLDNADevice, filled by addDevices and
 * LAN scans), its settings (timeouts, counts, net mode, licence) and every device operation BLLet
 * forwards. Each operation is a command to the native network layer (NetworkAPI.dnaControl with the
 * device, the data and a description carrying the command name, the licence and the timeouts) whose
 * JSON answer becomes the typed result; a device it does not know answers -3103. It is also the
 * account's login listener (the session goes with each command) and runs the LAN probe (ScanTask)
 * on its controller thread while running.
 */
package cn.com.broadlink.sdk;

import android.content.Context;
import android.util.Base64;

import cn.com.broadlink.base.BLAccountLoginListener;
import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.base.BLCommonTools;
import cn.com.broadlink.base.BLConfigParam;
import cn.com.broadlink.base.BLFileStorageUtils;
import cn.com.broadlink.networkapi.NetworkAPI;
import cn.com.broadlink.sdk.config.BLSdkConfig;
import cn.com.broadlink.sdk.data.controller.BLAPInfo;
import cn.com.broadlink.sdk.data.controller.BLCycleInfo;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.data.controller.BLPeriodInfo;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.data.controller.BLSubDevListInfo;
import cn.com.broadlink.sdk.data.controller.BLTimerInfo;
import cn.com.broadlink.sdk.interfaces.controller.BLDeviceScanListener;
import cn.com.broadlink.sdk.interfaces.controller.BLDeviceStateChangedListener;
import cn.com.broadlink.sdk.param.controller.BLDeviceConfigParam;
import cn.com.broadlink.sdk.param.controller.BLQueryIRCodeParams;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.result.BLControllerDNAControlResult;
import cn.com.broadlink.sdk.result.controller.BLAPConfigResult;
import cn.com.broadlink.sdk.result.controller.BLBaseBodyResult;
import cn.com.broadlink.sdk.result.controller.BLBindDeviceResult;
import cn.com.broadlink.sdk.result.controller.BLDeviceConfigResult;
import cn.com.broadlink.sdk.result.controller.BLDeviceTimeResult;
import cn.com.broadlink.sdk.result.controller.BLDownloadScriptResult;
import cn.com.broadlink.sdk.result.controller.BLDownloadUIResult;
import cn.com.broadlink.sdk.result.controller.BLFirmwareVersionResult;
import cn.com.broadlink.sdk.data.controller.BLGetAPListResult;
import cn.com.broadlink.sdk.result.controller.BLIRCodeDataResult;
import cn.com.broadlink.sdk.result.controller.BLIRCodeInfoResult;
import cn.com.broadlink.sdk.result.controller.BLPairResult;
import cn.com.broadlink.sdk.result.controller.BLPassthroughResult;
import cn.com.broadlink.sdk.result.controller.BLProfileStringResult;
import cn.com.broadlink.sdk.result.controller.BLQueryDeviceStatus;
import cn.com.broadlink.sdk.result.controller.BLQueryDeviceStatusResult;
import cn.com.broadlink.sdk.result.controller.BLQueryResoureVersionResult;
import cn.com.broadlink.sdk.result.controller.BLQueryTaskResult;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;
import cn.com.broadlink.sdk.result.controller.BLSubDevAddResult;
import cn.com.broadlink.sdk.result.controller.BLSubDevListResult;
import cn.com.broadlink.sdk.result.controller.BLSubdevResult;
import cn.com.broadlink.sdk.result.controller.BLTaskDataResult;
import cn.com.broadlink.sdk.result.controller.BLUpdateDeviceResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Every device operation goes through dnaControl. It picks the sub-device lid over did, and
 * prepareControl builds a JSON description (describe plus a count). executeControl then looks the
 * target and any parent gateway up in deviceMap and calls the native layer. fill turns the native
 * JSON answer into status, msg and data, and copy moves status and msg into the typed result,
 * which most operations then fill from data only on success. deviceMap is the shared state, locked
 * on the map itself and changed by addDevices and removeDevices, which pair, addSubdevice and
 * delSubdevice also use. Settings are plain fields read at call time; a per-call BLConfigParam can
 * override three of them.
 */
public class BLControllerCore implements BLAccountLoginListener {
    /**
     * Answered when the did (or the sub-device lid) is not in deviceMap, and by pair when it is
     * given no device.
     */
    public static final int NOT_FOUND = -3103;
    /**
     * Answered by every operation that needs the native layer while networkApi is still null.
     */
    public static final int NO_NETWORK_LAYER = -3101;

    public Context context;
    /**
     * Maps did to device and is locked on itself. Each read and write in this class synchronizes
     * on this map, so code elsewhere that reaches it through getDeviceMap should do the same.
     */
    public final HashMap<String, BLDNADevice> deviceMap = new HashMap<>();
    /**
     * Keyed by did like deviceMap. removeDevices drops an entry with its device, and shutdown
     * clears it.
     */
    public final HashMap<String, List<List<String>>> deviceListMap = new HashMap<>();
    /**
     * Maps pid to the script path that downloadScript recorded for it.
     */
    public final HashMap<String, String> scriptStore = new HashMap<>();
    public final ArrayList<String> blackList = new ArrayList<>();
    public final ArrayList<String> pidList = new ArrayList<>();
    /**
     * The defaults describe sends as localtimeout, remotetimeout and sendcount, unless the call's
     * BLConfigParam overrides them.
     */
    public int localTimeout = 3000;
    public int remoteTimeout = 5000;
    public int sendCount = 1;
    public int queryCount = 8;
    /**
     * In milliseconds; configureDevice uses it when the caller gives no timeout of its own.
     */
    public int deviceConfigTimeout = 75000;
    /**
     * Goes into every command description as netmode.
     */
    public int netMode = 0;
    /**
     * Sent as "version" with each resource (script, UI, version) command.
     */
    public int scriptDownloadVersion = 1;
    public int scanMode = 0;
    /**
     * Handed to each ScanTask that runProbe creates.
     */
    public int scanTime = 3000;
    /**
     * Milliseconds the controller thread sleeps between probes, but never less than 1000.
     */
    public int scanInterval = 3000;
    /**
     * Sent with every command description and in the Wi-Fi and AP configuration requests.
     */
    public String license;
    public String token;
    public String userId;
    /**
     * Set by the login callbacks or setLoginId and sent as loginsession in each description; while
     * it is null the key is left out.
     */
    public String loginSession;
    public NetworkAPI networkApi;
    public BLDeviceScanListener scanListener;
    public BLDeviceStateChangedListener stateListener;
    public DeviceStatusMonitor statusMonitor;
    /**
     * Volatile because startProbe and stopDiscovery write it from the caller's thread while the
     * controller thread reads it at each round.
     */
    public volatile boolean running;
    public ControllerThread controllerThread;
    public BLSdkConfig sdkConfig;
    public final AuthManager authManager = new AuthManager();

    /** Which devices (by pairing id) this phone has been allowed to control. */
    public static class AuthManager {
        /**
         * Pairing id to whether it was allowed; an id never recorded counts as not allowed.
         */
        private final HashMap<Integer, Boolean> records = new HashMap<>();

        public synchronized boolean checkDeviceAuth(int id) {
            // Boolean.TRUE.equals turns a missing entry (null) into false rather than throwing on
            // unboxing.
            return Boolean.TRUE.equals(records.get(id));
        }

        public synchronized void recordDevice(int id, boolean authorized) {
            // A later call for the same id overwrites the earlier answer.
            records.put(id, authorized);
        }
    }

    /** Runs the LAN probe every scan interval while the controller runs; type 0 is the probe thread. */
    public class ControllerThread extends Thread {
        public final byte type;

        public ControllerThread(byte type) {
            super("BLController-" + type);
            this.type = type;
            // As a daemon it does not keep the process alive on its own.
            setDaemon(true);
        }

        @Override
        public void run() {
            // running is checked once per round, so after stopDiscovery the loop ends at the
            // latest when the current probe finishes.
            while (running) {
                runProbe(BLControllerCore.this);
                try {
                    // The floor keeps a zero or tiny interval from spinning: scanInterval 500
                    // gives a 1000 ms sleep, while 3000 stays 3000.
                    Thread.sleep(Math.max(scanInterval, 1000));
                } catch (InterruptedException e) {
                    // stopDiscovery interrupts the sleep, so the thread ends at once instead of
                    // waiting out the interval.
                    return;
                }
            }
        }
    }

    // ---------------------------------------------------------------- statics the scan and monitor use

    public static HashMap<String, BLDNADevice> getDeviceMap(BLControllerCore core) {
        // Hands out the live map itself, not a copy.
        return core.deviceMap;
    }

    public static BLDeviceStateChangedListener getStateListener(BLControllerCore core) {
        return core.stateListener;
    }

    public static int getScanTime(BLControllerCore core) {
        return core.scanTime;
    }

    public static int getScanInterval(BLControllerCore core) {
        return core.scanInterval;
    }

    public static ArrayList<String> getBlackList(BLControllerCore core) {
        return core.blackList;
    }

    public static ArrayList<String> getPidList(BLControllerCore core) {
        return core.pidList;
    }

    public static NetworkAPI getNetworkApi(BLControllerCore core) {
        return core.networkApi;
    }

    public static AuthManager getAuthManager(BLControllerCore core) {
        return core.authManager;
    }

    /** One LAN probe: the scan adds what it finds to the device map, and the scan listener hears of each. */
    public static void runProbe(BLControllerCore core) {
        // The dids known before the scan, copied under the lock, decide which devices count as new
        // afterwards.
        HashSet<String> before;
        synchronized (core.deviceMap) {
            before = new HashSet<>(core.deviceMap.keySet());
        }
        // run is called directly, so the scan finishes on this thread before the listener is told
        // anything.
        new ScanTask(core, core.scanTime).run();
        BLDeviceScanListener listener = core.scanListener;
        // With no listener the scan has still run; only the reporting is skipped.
        if (listener == null) {
            return;
        }
        ArrayList<BLDNADevice> now;
        // Copies the devices so the listener's callbacks run outside the lock and cannot block or
        // disturb the map.
        synchronized (core.deviceMap) {
            now = new ArrayList<>(core.deviceMap.values());
        }
        for (BLDNADevice device : now) {
            // Every known device is reported on every probe, including ones added by addDevices;
            // isNew is true only for a did missing from the snapshot. Before {A} and after {A, B}
            // gives A as false and B as true.
            listener.onDeviceUpdate(device, !before.contains(device.getDid()));
        }
    }

    /** The standard control as the native layer takes it: {"act":..,"params":[..],"vals":[[{"idx":..,"val":..}]]}. */
    public static String toControlData(BLStdControlParam param) {
        // For example params ["pwr"] with vals [[{idx 1, val 1}]] and act 1 give
        // {"params":["pwr"],"vals":[[{"idx":1,"val":1}]],"act":1}.
        JSONObject json = stdDataJson(param.getParams(), param.getVals());
        try {
            json.put("act", param.getAct());
        } catch (JSONException e) {
            BLCommonTools.handleError(e);
        }
        return json.toString();
    }

    /** The reverse of toControlData's params/vals; missing parts are empty. */
    public static BLStdData parseStdData(JSONObject json) {
        BLStdData data = new BLStdData();
        // A null object gives empty params and vals rather than null.
        if (json == null) {
            return data;
        }
        JSONArray params = json.optJSONArray("params");
        // The null check in the loop condition lets a missing "params" array yield an empty list.
        for (int i = 0; params != null && i < params.length(); i++) {
            data.getParams().add(params.optString(i));
        }
        JSONArray vals = json.optJSONArray("vals");
        for (int i = 0; vals != null && i < vals.length(); i++) {
            ArrayList<BLStdData.Value> list = new ArrayList<>();
            // A vals entry that is not an array becomes an empty inner list, so the outer
            // positions still line up with params.
            JSONArray one = vals.optJSONArray(i);
            for (int j = 0; one != null && j < one.length(); j++) {
                JSONObject v = one.optJSONObject(j);
                BLStdData.Value value = new BLStdData.Value();
                // An element that is not an object still takes its place, as idx 0 and val null; a
                // missing idx also reads as 0.
                value.setIdx(v == null ? 0 : v.optInt("idx"));
                value.setVal(v == null ? null : v.opt("val"));
                list.add(value);
            }
            data.getVals().add(list);
        }
        return data;
    }

    private static JSONObject stdDataJson(List<String> params, List<ArrayList<BLStdData.Value>> vals) {
        JSONObject json = new JSONObject();
        try {
            JSONArray p = new JSONArray();
            for (String s : params) {
                p.put(s);
            }
            JSONArray v = new JSONArray();
            for (ArrayList<BLStdData.Value> list : vals) {
                JSONArray one = new JSONArray();
                for (BLStdData.Value value : list) {
                    // org.json drops a key whose value is null, so a Value with a null val is
                    // written as {"idx":n} only.
                    one.put(new JSONObject().put("idx", value.getIdx()).put("val", value.getVal()));
                }
                v.put(one);
            }
            json.put("params", p).put("vals", v);
        } catch (JSONException e) {
            BLCommonTools.handleError(e);
        }
        return json;
    }

    // ---------------------------------------------------------------- the account

    @Override
    public void onLogin(String uid, String session) {
        // Called by BLAccount on sign-in; the new session goes into every later command
        // description.
        userId = uid;
        loginSession = session;
    }

    @Override
    public void onLogout() {
        userId = null;
        loginSession = null;
    }

    /**
     * Replaces only the session; userId stays as it was until the next login or logout callback.
     */
    public void setLoginId(String id) {
        loginSession = id;
    }

    /** {"lid":..,"uid":..} of the session, empty values when signed out. */
    public String getLoginInfo() {
        try {
            // Null user id or session become empty strings, so both keys are always present.
            return new JSONObject().put("lid", loginSession == null ? "" : loginSession).put("uid", userId == null ? "" : userId).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    public BLBaseResult getLoginResult() {
        BLBaseResult result = new BLBaseResult();
        // A null or empty session counts as signed out and answers -1000.
        boolean in = loginSession != null && !loginSession.isEmpty();
        result.setStatus(in ? 0 : -1000);
        result.setMsg(in ? "ok" : "not logged in");
        return result;
    }

    // ---------------------------------------------------------------- devices

    public void addDevices(ArrayList<BLDNADevice> devices) {
        synchronized (deviceMap) {
            // A device with the same did replaces the one already there; nulls and devices without
            // a did are skipped.
            for (BLDNADevice device : devices) {
                if (device != null && device.getDid() != null) {
                    deviceMap.put(device.getDid(), device);
                }
            }
        }
    }

    public void removeDevices(ArrayList<String> dids) {
        synchronized (deviceMap) {
            for (String did : dids) {
                // A did that is not known is ignored; its deviceListMap entry goes with it.
                deviceMap.remove(did);
                deviceListMap.remove(did);
            }
        }
    }

    public void setScanMode(int mode) {
        scanMode = mode;
    }

    /** Starts the LAN probe on the controller thread (interval in ms, 0 keeps the current one). */
    public void startProbe(int interval) {
        // Zero or a negative interval keeps the current scanInterval.
        if (interval > 0) {
            scanInterval = interval;
        }
        // While a probe thread is alive, a second call only changes the interval and starts no
        // second thread.
        if (controllerThread == null || !controllerThread.isAlive()) {
            // running is set before start so the new thread's first check of the loop sees true.
            running = true;
            controllerThread = new ControllerThread((byte) 0);
            controllerThread.start();
        }
    }

    public void stopDiscovery() {
        // running goes false first, so a thread that wakes between the two steps still leaves its
        // loop.
        running = false;
        if (controllerThread != null) {
            controllerThread.interrupt();
            // Dropping the reference lets the next startProbe create a fresh thread.
            controllerThread = null;
        }
    }

    public void shutdown() {
        stopDiscovery();
        synchronized (deviceMap) {
            // Once cleared, every device operation answers -3103 until devices are added again.
            deviceMap.clear();
            deviceListMap.clear();
        }
    }

    private BLDNADevice device(String did) {
        synchronized (deviceMap) {
            // A null did gives null without looking in the map.
            return did == null ? null : deviceMap.get(did);
        }
    }

    private JSONObject describe(String cmd, BLConfigParam cfg) {
        JSONObject desc = new JSONObject();
        try {
            // loginsession and token are left out of the JSON while they are null, because
            // org.json drops null values.
            desc.put("command", cmd).put("license", license).put("netmode", netMode)
                    .put("localtimeout", intOf(cfg, "CONTROLLER_LOCAL_TIMEOUT", localTimeout))
                    .put("remotetimeout", intOf(cfg, "CONTROLLER_REMOTE_TIMEOUT", remoteTimeout))
                    .put("sendcount", intOf(cfg, "CONTROLLER_SEND_COUNT", sendCount))
                    .put("loginsession", loginSession).put("token", token);
        } catch (JSONException e) {
            BLCommonTools.handleError(e);
        }
        return desc;
    }

    private static int intOf(BLConfigParam cfg, String key, int fallback) {
        try {
            // The override is read as a decimal integer: "4000" gives 4000, while "abc" or a
            // missing key give the field's value.
            return cfg != null && cfg.get(key) != null ? Integer.parseInt(cfg.get(key)) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The description a command is sent with; the count is how often it may be resent. */
    public String prepareControl(String did, String data, int count, String cmd, BLConfigParam cfg, String extra) {
        JSONObject desc = describe(cmd, cfg);
        try {
            // The count the description carries; dnaControl always passes sendCount here, while a
            // BLConfigParam override only changes the separate "sendcount" entry.
            desc.put("count", count);
            if (extra != null) {
                // extra is only written when given, so the key is absent otherwise.
                desc.put("extra", extra);
            }
        } catch (JSONException e) {
            BLCommonTools.handleError(e);
        }
        return desc.toString();
    }

    /** Sends a prepared command to a known device (did, or a sub-device's did with its gateway as parent). */
    public BLControllerDNAControlResult executeControl(String desc, String did, String data, String cmd, BLConfigParam cfg) {
        BLControllerDNAControlResult result = new BLControllerDNAControlResult();
        BLDNADevice device = device(did);
        // The device must have been added (addDevices, pair, addSubdevice) before any command can
        // reach it.
        if (device == null) {
            result.setStatus(NOT_FOUND);
            result.setMsg("cannot find device");
            return result;
        }
        if (networkApi == null) {
            result.setStatus(NO_NETWORK_LAYER);
            result.setMsg("sdk not initialized");
            return result;
        }
        // A null parent did, or a parent that is not in the map, makes the command go to the
        // device directly.
        BLDNADevice parent = device(device.getParentDid());
        // For a sub-device the gateway's JSON goes first and the sub-device's second, so the
        // native layer reaches it through its gateway.
        String answer = parent == null
                ? networkApi.dnaControl(device.toJson().toString(), null, data, desc)
                : networkApi.dnaControl(parent.toJson().toString(), device.toJson().toString(), data, desc);
        fill(result, answer);
        return result;
    }

    private static void fill(BLControllerDNAControlResult result, String answer) {
        try {
            // A null answer throws NullPointerException here, and text that is not JSON throws
            // JSONException; both end as status -1.
            JSONObject json = new JSONObject(answer);
            // A missing status also reads as -1 (failure). data stays null when the answer has
            // none.
            result.setStatus(json.optInt("status", -1));
            result.setMsg(json.optString("msg", null));
            result.setData(json.optJSONObject("data"));
        } catch (JSONException | NullPointerException e) {
            result.setStatus(-1);
            result.setMsg("bad answer from the network layer");
        }
    }

    /** One command to a device, or to its sub-device lid. */
    public BLControllerDNAControlResult dnaControl(String did, String lid, String data, String cmd, BLConfigParam cfg) {
        // Example: did "gw" with lid "s1" targets s1, and the command goes through gw only when s1
        // is in the map with parent did "gw".
        String target = lid != null && !lid.isEmpty() ? lid : did;
        // A null data is sent as "{}".
        return executeControl(prepareControl(target, data, sendCount, cmd, cfg, null), target, data == null ? "{}" : data, cmd, cfg);
    }

    private static <T extends BLBaseResult> T copy(BLControllerDNAControlResult from, T to) {
        // Only status and msg are moved; each caller reads data from the raw result itself.
        to.setStatus(from.getStatus());
        to.setMsg(from.getMsg());
        return to;
    }

    private static String json(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            // Arguments are key, value pairs; a trailing key without a value is ignored, and each
            // even position must hold a String.
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                // A null value leaves its key out, so json("lid", null, "status", "1") gives
                // {"status":"1"}.
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            BLCommonTools.handleError(e);
        }
        return json.toString();
    }

    public BLPairResult pair(BLDNADevice device, BLConfigParam cfg) {
        if (device == null) {
            BLPairResult result = new BLPairResult();
            result.setStatus(NOT_FOUND);
            result.setMsg("cannot find device");
            return result;
        }
        // Registers a device not yet known, because dnaControl can only reach devices in
        // deviceMap.
        if (device(device.getDid()) == null) {
            addDevices(new ArrayList<>(java.util.Collections.singletonList(device)));
        }
        BLControllerDNAControlResult r = dnaControl(device.getDid(), null, "{}", "dev_pair", cfg);
        BLPairResult result = copy(r, new BLPairResult());
        if (r.succeed() && r.getData() != null) {
            // The id (0 when absent) and key are written both to the result and to the device
            // object given.
            result.setId(r.getData().optInt("id"));
            result.setKey(r.getData().optString("key", null));
            device.setId(result.getId());
            device.setKey(result.getKey());
        }
        return result;
    }

    public BLBindDeviceResult bindDevices(ArrayList<BLDNADevice> devices) {
        return bind(devices, "dev_bind");
    }

    public BLBindDeviceResult unbindDevices(ArrayList<BLDNADevice> devices) {
        return bind(devices, "dev_unbind");
    }

    private BLBindDeviceResult bind(ArrayList<BLDNADevice> devices, String cmd) {
        BLBindDeviceResult result = new BLBindDeviceResult();
        result.setDids(new ArrayList<>());
        result.setStatus(0);
        // Stops at the first device that fails. With three devices where the second fails, dids
        // holds only the first and the result carries the second's status and msg.
        for (BLDNADevice device : devices) {
            // No BLConfigParam is passed, so the field defaults apply.
            BLControllerDNAControlResult r = dnaControl(device.getDid(), null, "{}", cmd, null);
            if (!r.succeed()) {
                copy(r, result);
                return result;
            }
            result.getDids().add(device.getDid());
        }
        return result;
    }

    public BLBaseResult sendControl(String did, String data, BLConfigParam cfg) {
        return copy(dnaControl(did, null, data, "dev_ctrl", cfg), new BLBaseResult());
    }

    public String sendDataControl(String did, String lid, String cmd, String data, BLConfigParam cfg) {
        BLControllerDNAControlResult r = dnaControl(did, lid, data, cmd, cfg);
        // The answer's data object is nested as it is; a null msg or data leaves that key out.
        return json("status", r.getStatus(), "msg", r.getMsg(), "data", r.getData());
    }

    public BLStdControlResult stdControl(String did, String lid, BLStdControlParam param, BLConfigParam cfg) {
        BLControllerDNAControlResult r = dnaControl(did, lid, toControlData(param), "dev_ctrl", cfg);
        BLStdControlResult result = copy(r, new BLStdControlResult());
        if (r.succeed()) {
            result.setData(parseStdData(r.getData()));
        }
        return result;
    }

    public BLPassthroughResult passthrough(String did, String lid, byte[] data, BLConfigParam cfg) {
        // The bytes travel as Base64 without line breaks in {"data":...}; null bytes are sent as
        // an empty string.
        String text = json("data", data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP));
        BLControllerDNAControlResult r = dnaControl(did, lid, text, "dev_passthrough", cfg);
        BLPassthroughResult result = copy(r, new BLPassthroughResult());
        if (r.succeed() && r.getData() != null) {
            // A missing "data" decodes from an empty string to zero bytes.
            result.setData(Base64.decode(r.getData().optString("data", ""), Base64.NO_WRAP));
        }
        return result;
    }

    public BLQueryDeviceStatusResult queryDeviceStatus(ArrayList<BLDNADevice> devices) {
        BLQueryDeviceStatusResult result = new BLQueryDeviceStatusResult();
        result.setStatusList(new ArrayList<>());
        result.setStatus(0);
        for (BLDNADevice device : devices) {
            // As in bind, the first failure ends the loop, and statusList keeps only the devices
            // checked before it.
            BLControllerDNAControlResult r = dnaControl(device.getDid(), null, "{}", "dev_online", null);
            if (!r.succeed()) {
                copy(r, result);
                return result;
            }
            BLQueryDeviceStatus status = new BLQueryDeviceStatus();
            status.setDid(device.getDid());
            // online is 1 only when data says true; a missing data or key gives 0.
            status.setOnline(r.getData() != null && r.getData().optBoolean("online") ? 1 : 0);
            result.getStatusList().add(status);
        }
        return result;
    }

    public BLDeviceTimeResult getDeviceTime(String did, BLConfigParam cfg) {
        BLControllerDNAControlResult r = dnaControl(did, null, "{}", "dev_time", cfg);
        BLDeviceTimeResult result = copy(r, new BLDeviceTimeResult());
        if (r.succeed() && r.getData() != null) {
            result.setTime(r.getData().optString("time", null));
            // A missing timezone reads as 0.
            result.setTimezone(r.getData().optInt("timezone"));
        }
        return result;
    }

    public BLFirmwareVersionResult getFirmwareVersion(String did, BLConfigParam cfg) {
        return getFirmwareVersionFor(did, null, cfg);
    }

    public BLFirmwareVersionResult getFirmwareVersionFor(String did, String lid, BLConfigParam cfg) {
        BLControllerDNAControlResult r = dnaControl(did, lid, "{}", "fw_version", cfg);
        BLFirmwareVersionResult result = copy(r, new BLFirmwareVersionResult());
        if (r.succeed() && r.getData() != null) {
            result.setVersion(r.getData().optString("version", null));
        }
        return result;
    }

    public BLBaseResult upgradeFirmware(String did, String url) {
        // The firmware address goes to the device as {"url":...}.
        return copy(dnaControl(did, null, json("url", url), "fw_upgrade", null), new BLBaseResult());
    }

    /** The device's profile: the script's, or (when the script is not there) asked of the device. */
    public BLProfileStringResult queryProfileString(String did, String profileFileName) {
        return profile(did, profileFileName, "dev_profile");
    }

    public BLProfileStringResult getProfileString(String did, String profileFileName) {
        return profile(did, profileFileName, "script_profile");
    }

    private BLProfileStringResult profile(String did, String file, String cmd) {
        // Both profile commands send the same {"script": file} data and differ only in the command
        // name.
        BLControllerDNAControlResult r = dnaControl(did, null, json("script", file), cmd, null);
        BLProfileStringResult result = copy(r, new BLProfileStringResult());
        if (r.succeed() && r.getData() != null) {
            // The whole data object becomes the profile text.
            result.setProfile(r.getData().toString());
        }
        return result;
    }

    public BLIRCodeInfoResult getIRCodeInfo(String did) {
        BLControllerDNAControlResult r = dnaControl(did, null, "{}", "ir_info", null);
        BLIRCodeInfoResult result = copy(r, new BLIRCodeInfoResult());
        if (r.succeed() && r.getData() != null) {
            result.setInfoData(r.getData().toString());
        }
        return result;
    }

    public BLIRCodeDataResult getIRCodeData(String did, BLQueryIRCodeParams params) {
        // Without params the device gets "{}"; with them, index and timeout.
        String data = params == null ? "{}" : json("index", params.getIndex(), "timeout", params.getTimeout());
        BLControllerDNAControlResult r = dnaControl(did, null, data, "ir_data", null);
        BLIRCodeDataResult result = copy(r, new BLIRCodeDataResult());
        if (r.succeed() && r.getData() != null) {
            result.setIrcode(r.getData().optString("ircode", null));
        }
        return result;
    }

    public BLBaseBodyResult getBaseBody(String did, String lid, String cmd, String status, String statusList) {
        // Here lid travels inside the data, not as the target, so the command always goes to did
        // itself.
        BLControllerDNAControlResult r = dnaControl(did, null, json("lid", lid, "status", status, "statuslist", statusList), cmd, null);
        BLBaseBodyResult result = copy(r, new BLBaseBodyResult());
        if (r.succeed() && r.getData() != null) {
            result.setData(r.getData().toString());
        }
        return result;
    }

    public BLUpdateDeviceResult updateDevice(String did, String lid, boolean autoload, BLConfigParam cfg) {
        BLControllerDNAControlResult r = dnaControl(did, lid, json("autoload", autoload), "dev_update", cfg);
        BLUpdateDeviceResult result = copy(r, new BLUpdateDeviceResult());
        if (r.succeed() && r.getData() != null) {
            result.setVersion(r.getData().optString("version", null));
        }
        return result;
    }

    // ---------------------------------------------------------------- tasks

    private BLQueryTaskResult task(String did, String lid, String cmd, String data, BLConfigParam cfg) {
        BLControllerDNAControlResult r = dnaControl(did, lid, data, cmd, cfg);
        BLQueryTaskResult result = copy(r, new BLQueryTaskResult());
        if (r.succeed() && r.getData() != null) {
            // The task list is the answer's whole data object as text.
            result.setTaskList(r.getData().toString());
        }
        return result;
    }

    public BLQueryTaskResult queryTask(String did, String lid, BLConfigParam cfg) {
        return task(did, lid, "task_query", "{}", cfg);
    }

    public BLQueryTaskResult queryTaskByType(String did, String lid, int count, int type, BLConfigParam cfg) {
        return task(did, lid, "task_query", json("count", count, "type", type), cfg);
    }

    public BLQueryTaskResult setTimerTask(String did, String lid, int count, boolean modifyAll, BLTimerInfo timer, BLStdData data, BLConfigParam cfg) {
        // A null timer leaves time out and sends enable as false; a null data leaves data out.
        return task(did, lid, "task_timer", json("count", count, "modifyall", modifyAll, "time", timer == null ? null : timer.getTime(),
                "enable", timer != null && timer.isEnable(), "data", data == null ? null : stdDataJson(data.getParams(), data.getVals())), cfg);
    }

    public BLQueryTaskResult setPeriodTask(String did, String lid, boolean modifyAll, BLPeriodInfo period, BLStdData data, BLConfigParam cfg) {
        return task(did, lid, "task_period", json("modifyall", modifyAll, "time", period == null ? null : period.getTime(),
                "weekdays", period == null || period.getWeekdays() == null ? null : new JSONArray(period.getWeekdays()),
                "enable", period != null && period.isEnable(), "data", data == null ? null : stdDataJson(data.getParams(), data.getVals())), cfg);
    }

    public BLQueryTaskResult setCycleTask(String did, String lid, int count, boolean modifyAll, BLCycleInfo cycle, BLStdData onData, BLStdData offData, BLConfigParam cfg) {
        // A null cycle sends on and off durations of 0 and leaves the start and end times out.
        return task(did, lid, "task_cycle", json("count", count, "modifyall", modifyAll,
                "start", cycle == null ? null : cycle.getStartTime(), "end", cycle == null ? null : cycle.getEndTime(),
                "on", cycle == null ? 0 : cycle.getOnDuration(), "off", cycle == null ? 0 : cycle.getOffDuration(),
                "ondata", onData == null ? null : stdDataJson(onData.getParams(), onData.getVals()),
                "offdata", offData == null ? null : stdDataJson(offData.getParams(), offData.getVals())), cfg);
    }

    public BLTaskDataResult getTaskData(String did, String lid, int type, int index, BLConfigParam cfg) {
        // type and index pick one stored task, whose data comes back as the object's text.
        BLControllerDNAControlResult r = dnaControl(did, lid, json("type", type, "index", index), "task_data", cfg);
        BLTaskDataResult result = copy(r, new BLTaskDataResult());
        if (r.succeed() && r.getData() != null) {
            result.setData(r.getData().toString());
        }
        return result;
    }

    // ---------------------------------------------------------------- sub-devices

    private BLSubdevResult subdev(String did, String cmd, String data) {
        // Sub-device commands always go to the gateway did with the default settings.
        BLControllerDNAControlResult r = dnaControl(did, null, data, cmd, null);
        BLSubdevResult result = copy(r, new BLSubdevResult());
        // The sub-device status is read whenever data is present, even on failure, and reads 0
        // when the key is missing.
        if (r.getData() != null) {
            result.setSubdevStatus(r.getData().optInt("status"));
        }
        return result;
    }

    public BLSubdevResult addSubdevice(String did, BLDNADevice sub) {
        return addSubdevice(did, null, "dev_subdev_add", sub);
    }

    public BLSubdevResult addSubdevice(String did, String lid, String cmd, BLDNADevice sub) {
        if (sub != null) {
            // The sub-device is registered under its gateway before the command goes out, so later
            // commands to its did go through the gateway; it stays registered even if the add
            // fails.
            sub.setParentDid(did);
            addDevices(new ArrayList<>(java.util.Collections.singletonList(sub)));
        }
        // A null sub-device sends "{}".
        return subdev(did, cmd, sub == null ? "{}" : sub.toJson().toString());
    }

    public BLSubDevAddResult addSubdevToGateway(String did, String lid) {
        BLControllerDNAControlResult r = dnaControl(did, null, json("did", lid), "dev_subdev_add", null);
        BLSubDevAddResult result = copy(r, new BLSubDevAddResult());
        // The requested did is copied into the result whatever the outcome.
        result.setDid(lid);
        return result;
    }

    public BLSubdevResult delSubdevice(String did, String subDid) {
        BLSubdevResult result = subdev(did, "dev_subdev_del", json("did", subDid));
        // The local entry is removed only when the gateway confirms the delete.
        if (result.succeed()) {
            removeDevices(new ArrayList<>(java.util.Collections.singletonList(subDid)));
        }
        return result;
    }

    public BLSubdevResult startSubdevScan(String did, String pid) {
        return subdev(did, "dev_newsubdev_scan_start", json("pid", pid));
    }

    public BLSubdevResult getSubdevInfo(String did, String lid) {
        return subdev(did, "dev_subdev_info", json("did", lid));
    }

    public BLSubdevResult querySubdev(String did, String lid) {
        return subdev(did, "dev_subdev_query", json("did", lid));
    }

    public BLSubdevResult setSubdevice(String did, String lid, String cmd, boolean match, short config) {
        return subdev(did, cmd, json("did", lid, "match", match, "config", config));
    }

    public BLSubDevListResult getSubdevListByPage(String did, int index, int size) {
        return getSubdevListPage(did, null, index, size);
    }

    /** A page of the gateway's sub-devices (of one pid, when given). */
    public BLSubDevListResult getSubdevListPage(String did, String pid, int index, int size) {
        // A null pid is left out, so the page covers all sub-devices.
        BLControllerDNAControlResult r = dnaControl(did, null, json("pid", pid, "index", index, "count", size), "dev_subdev_list", null);
        BLSubDevListResult result = copy(r, new BLSubDevListResult());
        // data is always set, so callers get an empty list rather than null on failure.
        result.setData(new BLSubDevListInfo());
        if (r.succeed() && r.getData() != null) {
            result.getData().setTotal(r.getData().optInt("total"));
            JSONArray list = r.getData().optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject node = list.optJSONObject(i);
                BLDNADevice sub = new BLDNADevice();
                // Listed sub-devices carry the gateway as parent but are not added to deviceMap;
                // addDevices must be called before commands can reach them.
                sub.setDid(node.optString("did", null));
                sub.setPid(node.optString("pid", null));
                sub.setName(node.optString("name", null));
                sub.setParentDid(did);
                result.getData().getList().add(sub);
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- configuration

    /** Wi-Fi (easy) configuration; rcd is the timeout in seconds, or -1 for the SDK's own. */
    public BLDeviceConfigResult configureDevice(BLDeviceConfigParam param, int rcd) {
        BLDeviceConfigResult result = new BLDeviceConfigResult();
        if (networkApi == null) {
            result.setStatus(NO_NETWORK_LAYER);
            result.setMsg("sdk not initialized");
            return result;
        }
        // rcd is in seconds: 60 gives 60000 ms, while 0 or -1 fall back to deviceConfigTimeout
        // (75000 ms by default).
        String answer = networkApi.deviceEasyConfig(json("ssid", param.getSsid(), "password", param.getPassword(),
                "version", param.getVersion(), "timeout", rcd > 0 ? rcd * 1000 : deviceConfigTimeout, "license", license));
        BLControllerDNAControlResult r = new BLControllerDNAControlResult();
        // The native answer has the same status, msg, data shape, so fill parses it and copy moves
        // status and msg on.
        fill(r, answer);
        copy(r, result);
        if (r.succeed() && r.getData() != null) {
            result.setDid(r.getData().optString("did", null));
            result.setMac(r.getData().optString("mac", null));
            result.setDevaddr(r.getData().optString("devaddr", null));
            result.setPid(r.getData().optString("pid", null));
        }
        return result;
    }

    public BLBaseResult cancelEasyConfig() {
        BLControllerDNAControlResult r = new BLControllerDNAControlResult();
        if (networkApi == null) {
            // Only the status is set in this case; msg stays null.
            r.setStatus(NO_NETWORK_LAYER);
        } else {
            fill(r, networkApi.deviceEasyConfigCancel());
        }
        return copy(r, new BLBaseResult());
    }

    public BLAPConfigResult apConfig(String ssid, String password, int type, BLConfigParam cfg) {
        BLAPConfigResult result = new BLAPConfigResult();
        if (networkApi == null) {
            result.setStatus(NO_NETWORK_LAYER);
            result.setMsg("sdk not initialized");
            return result;
        }
        BLControllerDNAControlResult r = new BLControllerDNAControlResult();
        fill(r, networkApi.deviceApConfig(json("ssid", ssid, "password", password, "type", type, "license", license)));
        copy(r, result);
        if (r.succeed() && r.getData() != null) {
            result.setDid(r.getData().optString("did", null));
            result.setPid(r.getData().optString("pid", null));
        }
        return result;
    }

    public BLGetAPListResult getAPList(int timeoutMs) {
        BLGetAPListResult result = new BLGetAPListResult();
        // The list is set first, so it is non-null even when the native layer is missing.
        result.setList(new ArrayList<>());
        if (networkApi == null) {
            result.setStatus(NO_NETWORK_LAYER);
            result.setMsg("sdk not initialized");
            return result;
        }
        BLControllerDNAControlResult r = new BLControllerDNAControlResult();
        fill(r, networkApi.deviceGetAPList(timeoutMs));
        copy(r, result);
        // Entries are read whenever data holds a list, even when status is not 0.
        JSONArray list = r.getData() == null ? null : r.getData().optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject node = list.optJSONObject(i);
            BLAPInfo info = new BLAPInfo();
            info.setSsid(node.optString("ssid", null));
            info.setType(node.optInt("type"));
            info.setRssi(node.optInt("rssi"));
            result.getList().add(info);
        }
        return result;
    }

    // ---------------------------------------------------------------- scripts and UI packages

    public BLDownloadScriptResult downloadScript(String pid) {
        BLControllerDNAControlResult r = resource("script_download", pid);
        BLDownloadScriptResult result = copy(r, new BLDownloadScriptResult());
        if (r.succeed()) {
            // The path is pid plus ".script" under the resource directory. It is built here and
            // recorded in scriptStore, not checked on disk.
            String path = BLFileStorageUtils.getResourceFilePath(pid + ".script");
            scriptStore.put(pid, path);
            result.setSavePath(path);
        }
        return result;
    }

    public BLDownloadUIResult downloadUI(String pid) {
        BLControllerDNAControlResult r = resource("ui_download", pid);
        BLDownloadUIResult result = copy(r, new BLDownloadUIResult());
        if (r.succeed()) {
            // The UI package path is the ui folder under the pid's directory in the resource
            // directory.
            result.setSavePath(BLFileStorageUtils.getResourceFilePath(pid + File.separator + "ui"));
        }
        return result;
    }

    public BLQueryResoureVersionResult queryResourceVersions(List<String> pids) {
        return versions(pids, "script_version");
    }

    public BLQueryResoureVersionResult queryResourceVersionList(List<String> pids) {
        return versions(pids, "resource_version");
    }

    private BLQueryResoureVersionResult versions(List<String> pids, String cmd) {
        // The pids go to the native layer as the text of a JSON array under "resource".
        BLControllerDNAControlResult r = resource(cmd, new JSONArray(pids).toString());
        BLQueryResoureVersionResult result = copy(r, new BLQueryResoureVersionResult());
        // versions is always set, so a failure gives an empty list, not null.
        result.setVersions(new ArrayList<>());
        JSONArray list = r.getData() == null ? null : r.getData().optJSONArray("versions");
        for (int i = 0; list != null && i < list.length(); i++) {
            result.getVersions().add(list.optString(i));
        }
        return result;
    }

    // Resource commands go to the cloud through the network layer, with no device.
    private BLControllerDNAControlResult resource(String cmd, String what) {
        BLControllerDNAControlResult r = new BLControllerDNAControlResult();
        if (networkApi == null) {
            r.setStatus(NO_NETWORK_LAYER);
            r.setMsg("sdk not initialized");
            return r;
        }
        // No BLConfigParam, so resource commands always use the field defaults.
        JSONObject desc = describe(cmd, null);
        try {
            desc.put("version", scriptDownloadVersion);
        } catch (JSONException e) {
            BLCommonTools.handleError(e);
        }
        // The device is the empty object "{}" with no sub-device.
        fill(r, networkApi.dnaControl("{}", null, json("resource", what), desc.toString()));
        return r;
    }

    public Map<String, String> getScriptStore() {
        // Returns the live map, so what the caller changes is what downloadScript's entries live
        // in.
        return scriptStore;
    }
}
