/*
 * Bridges string commands to the BroadLink SDK controller (BLLet.Controller) and reports every
 * outcome as a coded JSON string from ResultBuilder. That string is either returned or passed to a
 * DeviceConfigCallback or SubDeviceManagementCallback. Wi-Fi configuration, access-point listing
 * and sub-device add/query run on worker threads (DeviceConfigThread, ApListThread,
 * SubDeviceAddThread, QuerySubDeviceThread); device commands run on the caller's thread. The
 * shared state is deviceCache, the configThread slot and the configuring flag, and a non-null
 * configThread blocks further EasyConfig, APConfig and ScanDevices requests until stopConfig
 * clears it. Devices cross the JSON boundary through parseDevice and buildDeviceJson, which share
 * an encoded cookie object; control payloads cross it through parseStdData and stdDataToJson.
 */
package cn.com.broadlink.blletasync;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.base.BLCommonTools;
import cn.com.broadlink.base.BLConfigParam;
import cn.com.broadlink.base.BLDateUtils;
import cn.com.broadlink.base.BLFileStorageUtils;
import cn.com.broadlink.base.BLFileUtils;
import cn.com.broadlink.blirdaconlib.BLIrdaConLib;
import cn.com.broadlink.blirdaconlib.BLIrdaConState;
import cn.com.broadlink.blletasync.callback.DeviceConfigCallback;
import cn.com.broadlink.blletasync.callback.SubDeviceManagementCallback;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLAPInfo;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.data.controller.BLGetAPListResult;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.param.controller.BLDeviceConfigParam;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.result.controller.BLAPConfigResult;
import cn.com.broadlink.sdk.result.controller.BLBaseBodyResult;
import cn.com.broadlink.sdk.result.controller.BLDeviceConfigResult;
import cn.com.broadlink.sdk.result.controller.BLFirmwareVersionResult;
import cn.com.broadlink.sdk.result.controller.BLPairResult;
import cn.com.broadlink.sdk.result.controller.BLPassthroughResult;
import cn.com.broadlink.sdk.result.controller.BLProfileStringResult;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;
import cn.com.broadlink.sdk.result.controller.BLSubDevListResult;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceManager implements Serializable {

    /**
     * The value is 15000 and is compared against differences of System.currentTimeMillis(), so
     * despite the name it is a 15 second window in milliseconds, used by removeExpiredDevices and
     * removeExpired.
     */
    public static final int TIMEOUT_SEC = 15 * 1000;
    /**
     * The four keys below must all appear in the params of a type 10 control request.
     * sendIrdaControl and controlDevice copy their values into a BLIrdaConState and reject the
     * request with -3002 if any of them is missing.
     */
    public static final String KEY_AC_POWER = "rm_acpwr";
    public static final String KEY_AC_TEMPERATURE = "rm_actemperature";
    public static final String KEY_AC_MODE = "rm_acmode";
    public static final String KEY_AC_WIND_SPEED = "rm_acwindspeed";

    /**
     * Created lazily by getInstance; as a public static field it can also be replaced or cleared
     * directly, outside the lock.
     */
    public static DeviceManager instance;

    /**
     * Created by startTimer and released by stopTimer; a null value is how startTimer knows no
     * scan task is scheduled, so it never schedules a second one.
     */
    public Timer scanTimer = null;
    /**
     * Keyed by the did string. parseDevice reads it to reuse known devices, and findDevice scans
     * it live. startEasyConfig and queryDevices iterate over shallow copies so they are not
     * walking the map itself. volatile covers only the field reference, not the map's contents.
     */
    public volatile HashMap<String, BLDNADevice> deviceCache = new HashMap<String, BLDNADevice>();
    /**
     * Holds the running DeviceConfigThread. While it is non-null, startEasyConfig, startApConfig
     * and queryDevices refuse with -3008, and only stopConfig sets it back to null.
     */
    public Thread configThread;
    /**
     * Polling flag for DeviceConfigThread: set true just before the thread starts, and cleared by
     * stopConfig or as soon as findDevice returns a match, which ends the wait loop at its next
     * check.
     */
    public boolean configuring;

    public static DeviceManager getInstance() {
        // Concurrent first calls are serialised on the class monitor, so only one instance is
        // created; the return reads the field after the lock is released.
        synchronized (DeviceManager.class) {
            if (instance == null) {
                instance = new DeviceManager();
            }
        }
        return instance;
    }

    // 配网相关命令分发
    private void dispatchConfigCommand(final String cmd, String jsonStr, DeviceConfigCallback callback)
            throws Exception {
        // A null jsonStr gives a null object and each handler decides what that means: APList
        // falls back to a timeout of -1, while EasyConfig and APConfig report -3002.
        final JSONObject jsonObject = jsonStr == null ? null : new JSONObject(jsonStr);

        // Commands are matched by exact, case-sensitive string equality; anything unmatched falls
        // through to -3007 on the callback.
        if (cmd.equals("EasyConfig")) {
            startEasyConfig(jsonObject, callback);
        } else if (cmd.equals("EasyConfigCancel")) {
            cancelEasyConfig(callback);
        } else if (cmd.equals("APConfig")) {
            startApConfig(jsonObject, callback);
        } else if (cmd.equals("APList")) {
            int timeout = jsonObject != null ? jsonObject.optInt("timeout", -1) : -1;
            // APList runs on its own thread so the SDK call with this timeout does not block the
            // caller; its result arrives only through the callback.
            new ApListThread(timeout, callback).start();
        } else if (cmd.equals("ScanDevices")) {
            // ScanDevices answers from a snapshot of deviceCache rather than starting any SDK
            // operation.
            queryDevices(jsonObject, callback);
        } else {
            if (callback != null) {
                callback.configProgress(ResultBuilder.build(-3007));
            }
        }
    }

    // 设备相关命令分发，返回结果Json字符串
    private String dispatchDeviceCommand(String cmd, String deviceInfoJson, String subDeviceInfoJson,
            String deviceControlJson) throws Exception {
        // Expects an envelope such as {"type":1,"deviceInfo":{...}}: type chooses standard control
        // or an IR path, and deviceInfo becomes a BLDNADevice through parseDevice.
        JSONObject jsonObject = new JSONObject(deviceInfoJson);
        JSONObject deviceJson = jsonObject.optJSONObject("deviceInfo");
        int deviceType = jsonObject.optInt("type");
        if (deviceJson == null) {
            return ResultBuilder.build(-3002);
        }

        final BLDNADevice device = parseDevice(deviceJson);
        // Every parsed device, and the sub-device below, is passed to BLLet.Controller.addDevice before
        // the command is chosen, whichever command it turns out to be.
        BLLet.Controller.addDevice(device);
        BLDNADevice subDevice = null;
        // The sub-device is optional; an empty string, or JSON without deviceInfo, leaves
        // subDevice null and the commands then use the main device only.
        if (!TextUtils.isEmpty(subDeviceInfoJson)) {
            JSONObject subDeviceJson = new JSONObject(subDeviceInfoJson).optJSONObject("deviceInfo");
            if (subDeviceJson != null) {
                subDevice = parseDevice(subDeviceJson);
                BLLet.Controller.addDevice(subDevice);
            }
        }

        if (cmd.equals("DevControl")) {
            //控制设备
            if (deviceType != 3 && deviceType != 1) {
                String context = jsonObject.optString("context");
                if (device != null && deviceControlJson != null && context != null) {
                    // Reads the same type key as deviceType, so the choice here is between 10, 27
                    // and anything else.
                    int deviceTypeInternal = jsonObject.optInt("type");
                    // Type 10 builds a code from a downloaded code file and the power,
                    // temperature, mode and wind-speed values; type 27 keeps its function table
                    // under context.content, while other types pass the context string itself as
                    // the table.
                    if (deviceTypeInternal == 10) {
                        return sendIrdaControl(device, context, deviceControlJson);
                    } else if (deviceTypeInternal == 27) {
                        return sendIrCodeByFunction(device,
                                new JSONObject(context).optString("content", null), deviceControlJson);
                    }
                    return sendIrCodeByFunction(device, context, deviceControlJson);
                }
                return ResultBuilder.build(-3002);
            }
            // Standard control sends deviceControlJson through the SDK together with the device's
            // getDid() and, when a sub-device was given, its getDid(); stdControl makes the same call.
            BLStdControlResult stdControlResult = BLLet.Controller.sendControl(device.getDid(),
                    subDevice == null ? null : subDevice.getDid(), deviceControlJson, (BLConfigParam) null);
            HashMap<String, Object> outputMap = null;
            // Only a result whose succeed() is true gets a data field, rebuilt as params/vals JSON by
            // stdDataToJson; otherwise just the code from getStatus() is returned.
            if (stdControlResult != null && stdControlResult.succeed()) {
                outputMap = new HashMap<String, Object>();
                outputMap.put("data", stdDataToJson(stdControlResult.getData()));
            }
            return ResultBuilder.buildWithData(stdControlResult != null ? stdControlResult.getStatus() : -3001, outputMap);
        } else if (cmd.equals("QueryProfile")) {
            // Each remaining command hands the parsed device, the optional sub-device and the raw
            // control JSON to a static helper that returns the finished result string.
            return queryProfile(device, subDevice, deviceControlJson);
        } else if (cmd.equals("DevPassthough")) {
            //设备透传协议
            return devPassthrough(device, subDevice, deviceControlJson);
        } else if (cmd.equals("DevStateQuery")) {
            //设备连接状态查询
            return queryDeviceState(device, subDevice);
        } else if (cmd.equals("GetDeviceHistory")) {
            return getDeviceHistory(device, subDevice, deviceControlJson);
        } else if (cmd.equals("QueryFirmware")) {
            //检测固件版本
            return queryFirmwareVersion(device, subDevice);
        } else if (cmd.equals("UpgradeFirmware")) {
            //远程固件升级
            return upgradeFirmware(device, subDevice, deviceControlJson);
        }
        // -3007 is the unknown-command code here as in the other two dispatchers.
        return ResultBuilder.build(-3007);
    }

    /**
     * Standalone form of the DevControl standard path: it returns the SDK's getStatus() code and, when succeed()
     * is true, a data object rebuilt with stdDataToJson.
     */
    public static String stdControl(BLDNADevice device, BLDNADevice subDevice, String deviceControlJson) {
        String did = device.getDid();
        HashMap<String, Object> outputMap = null;
        BLStdControlResult stdControlResult = BLLet.Controller.sendControl(did,
                subDevice == null ? null : subDevice.getDid(), deviceControlJson, (BLConfigParam) null);
        if (stdControlResult != null && stdControlResult.succeed()) {
            outputMap = new HashMap<String, Object>();
            outputMap.put("data", stdDataToJson(stdControlResult.getData()));
        }
        return ResultBuilder.buildWithData(stdControlResult != null ? stdControlResult.getStatus() : -3001, outputMap);
    }

    private void destroySdk() {
        Log.e("BROADLINK_LET_SDK_LOG", "BLDeviceManagement.sdkDestroy");
        // Shuts down in the reverse order of startSdk; stopTimer resets scanTimer to null so a
        // later startSdk can schedule a fresh timer.
        BLLet.Controller.stopDiscovery();
        stopTimer();
    }

    private void startSdk() {
        // These calls run before startTimer, so the first ScanTimerTask, which fires with no
        // delay, runs only after the ControllerCallback bound to this manager has been registered.
        BLLet.Controller.startProbe();
        BLLet.Controller.startProbe(3000);
        BLLet.Controller.setScanListener(new ControllerCallback(this));
        startTimer();
    }

    private void removeExpiredDevices() {
        // Uses the iterator's own remove, so entries can be dropped during the walk without this
        // loop raising ConcurrentModificationException.
        Iterator<Map.Entry<String, BLDNADevice>> iterator = deviceCache.entrySet().iterator();
        while (iterator.hasNext()) {
            BLDNADevice entity = iterator.next().getValue();
            Long lastTime = entity.getLastStateRefreshTime();
            // A value of 0 from getLastStateRefreshTime() never expires. Otherwise an entry is dropped once more than
            // 15000 ms have passed: at now minus 16000 it is removed, at now minus 14000 it stays.
            if (lastTime != 0
                    && System.currentTimeMillis() - lastTime > TIMEOUT_SEC) {
                iterator.remove();
            }
        }
    }

    /**
     * Runs one configuration session off the caller's thread: sends ssid and password through the
     * SDK, waits for a matching device to show up in deviceCache, pairs it and reports it through
     * the callback, then resets the manager's config state.
     */
    private final class DeviceConfigThread extends Thread {
        /**
         * Snapshot of deviceCache taken before configuration started; findDevice treats any did
         * missing from it as a newly appeared device.
         */
        public HashMap<String, BLDNADevice> deviceCache;
        public BLDeviceConfigParam deviceConfigParam;
        public int timeoutSec;
        /**
         * An empty list accepts any pid; otherwise a candidate's getPid() value must be contained in
         * it.
         */
        public List<String> pidFilter;
        public DeviceConfigCallback callback;
        public long startTime;

        public DeviceConfigThread(HashMap<String, BLDNADevice> deviceCache, BLDeviceConfigParam deviceConfigParam,
                int timeoutSec, List<String> pidFilter, DeviceConfigCallback callback) {
            this.deviceCache = deviceCache;
            this.deviceConfigParam = deviceConfigParam;
            this.timeoutSec = timeoutSec;
            this.pidFilter = pidFilter;
            this.callback = callback;
        }

        @Override
        public final void run() {
            super.run();
            startTime = System.currentTimeMillis();
            BLDeviceConfigResult configResult = BLLet.Controller
                    .configureDevice(deviceConfigParam, timeoutSec - 10);
            // A null SDK result ends the thread at once with -3001.
            if (configResult == null) {
                Log.d("BROADLINK_LET_SDK_LOG", "deviceConfig result is null");
                if (callback != null) {
                    callback.configProgress(ResultBuilder.build(-3001));
                }
                cancelConfig(DeviceManager.this);
                return;
            }

            // The result's getDid() and getMac() are handed to findDevice as selectedDid and deviceMac;
            // either may be null, which only switches off that kind of match.
            String selectedDid = configResult.getDid();
            String deviceMac = configResult.getMac();
            if (selectedDid != null) {
                Log.d("BROADLINK_LET_SDK_LOG", "Serach Device:" + selectedDid);
            }
            BLDNADevice selectedDevice = null;
            // Polls every 3000 ms until timeoutSec seconds have passed or configuring is cleared.
            // A match clears the flag itself, so the loop exits at the next check. stopConfig ends
            // it the same way, because SystemClock.sleep does not return early on interrupt.
            while (System.currentTimeMillis() - startTime <= timeoutSec * 1000 && isConfiguring(DeviceManager.this)) {
                SystemClock.sleep(3000L);
                selectedDevice = findDevice(deviceMac, selectedDid, pidFilter, deviceCache);
                if (selectedDevice != null) {
                    clearConfiguring(DeviceManager.this);
                }
            }
            // Fallback when polling found nothing: takes the first device in the live cache whose
            // isNewConfig() is true and whose getPid() passes the pid filter, so a device already cached before
            // configuration can still be returned.
            if (selectedDevice == null) {
                for (Map.Entry<String, BLDNADevice> entry : getDeviceCache(DeviceManager.this).entrySet()) {
                    BLDNADevice device = entry.getValue();
                    if ((pidFilter.isEmpty() && device.isNewConfig())
                            || !pidFilter.isEmpty()
                            && device.getPid() != null
                            && pidFilter.contains(device.getPid())
                            && device.isNewConfig()) {
                        selectedDevice = device;
                        break;
                    }
                }
            }

            if (callback != null) {
                if (selectedDevice == null) {
                    callback.configProgress(ResultBuilder.build(-4000));
                } else {
                    try {
                        // Pairs the chosen device; on a successful pair result its getId() and getKey() are
                        // stored on the device through setId() and setKey() before the device goes to
                        // BLLet.Controller.addDevice and is serialised.
                        BLPairResult pairResult = BLLet.Controller.pairDevice(selectedDevice);
                        if (pairResult != null && pairResult.succeed()) {
                            selectedDevice.setId(pairResult.getId());
                            selectedDevice.setKey(pairResult.getKey());
                        }
                        BLLet.Controller.addDevice(selectedDevice);
                        JSONObject deviceJson = deviceToJson(selectedDevice);
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("deviceInfo", deviceJson);
                        // Success reports code 0 with the device under deviceInfo, the same
                        // envelope dispatchDeviceCommand and dispatchSubDevice accept back.
                        callback.configProgress(ResultBuilder.buildWithData(0, params));
                    } catch (Exception e) {
                        callback.configProgress(ResultBuilder.build(-3001));
                    }
                }
            }
            // Reached on every path after a non-null SDK result, found or not, resetting
            // configuring and configThread so another session can start; it also interrupts this
            // same thread just before run returns.
            cancelConfig(DeviceManager.this);
        }
    }

    /**
     * A second call while scanTimer is set does nothing. The task runs with no initial delay and
     * then every 3000 ms on the Timer's own thread.
     */
    private void startTimer() {
        if (scanTimer == null) {
            scanTimer = new Timer();
            scanTimer.schedule(new ScanTimerTask(this), 0,
                    3000L);
        }
    }

    private void stopTimer() {
        if (scanTimer != null) {
            // cancel stops future runs and purge drops the cancelled task from the queue; nulling
            // the field then lets startTimer schedule again.
            scanTimer.cancel();
            scanTimer.purge();
            scanTimer = null;
        }
    }

    public final void startEasyConfig(JSONObject configParams, DeviceConfigCallback callback) {
        // Only one configuration-type session at a time: while configThread is set the request is
        // refused with -3008 and nothing else happens.
        if (configThread != null) {
            if (callback != null) {
                callback.configProgress(ResultBuilder.build(-3008));
            }
            return;
        }
        if (configParams != null) {
            String configSSID = configParams.optString("ssid");
            String configPwd = configParams.optString("password");
            // The timeout must be supplied: the default of 10 fails the check below, which only
            // accepts values above 10.
            int timeoutSec = configParams.optInt("timeout", 10);
            JSONArray pidArray;
            // Each pid entry is read with optString, so a number becomes its string form; a
            // missing pid array leaves the filter empty, which accepts any pid.
            List<String> pidFilter = new ArrayList<String>();
            pidArray = configParams.optJSONArray("pid");
            if (pidArray != null) {
                for (int i = 0; i < pidArray.length(); i++) {
                    pidFilter.add(pidArray.optString(i));
                }
            }
            // Rejects with -3002 when the timeout is 10 or less. Example: 10 is refused, while 11
            // starts a session whose SDK call receives 1.
            if (configSSID == null || timeoutSec <= 10) {
                if (callback != null) {
                    callback.configProgress(ResultBuilder.build(-3002));
                }
                return;
            }

            // version defaults to 2 when the request does not give one.
            int configType = configParams.optInt("version", 2);
            BLDeviceConfigParam mDeviceConfigParam = new BLDeviceConfigParam();
            mDeviceConfigParam.setSsid(configSSID);
            mDeviceConfigParam.setPassword(configPwd);
            mDeviceConfigParam.setVersion(configType);
            // Snapshot taken before the thread starts, so DeviceConfigThread can tell which
            // devices appeared while it was configuring.
            HashMap<String, BLDNADevice> cacheDeviceCopy = new HashMap<String, BLDNADevice>();
            cacheDeviceCopy.putAll(deviceCache);

            // configuring must be true before start(), because the thread's polling loop exits at
            // once if it reads false.
            configuring = true;
            configThread = new DeviceConfigThread(cacheDeviceCopy, mDeviceConfigParam, timeoutSec,
                    pidFilter, callback);
            configThread.start();
        } else {
            if (callback != null) {
                callback.configProgress(ResultBuilder.build(-3002));
            }
        }
    }

    private void cancelEasyConfig(DeviceConfigCallback callback) {
        // Cancels at the SDK first, then resets the local session state; the callback always gets
        // code 0, even when no session was running.
        BLLet.Controller.cancelEasyConfig();
        stopConfig();
        if (callback != null) {
            callback.configProgress(ResultBuilder.build(0));
        }
    }

    private void startApConfig(JSONObject configParams, DeviceConfigCallback callback) {
        // Runs synchronously on the caller's thread, unlike EasyConfig, and shares the -3008 guard
        // even though it never sets configThread itself.
        if (configThread != null) {
            if (callback != null) {
                callback.configProgress(ResultBuilder.build(-3008));
            }
            return;
        }
        if (configParams != null) {
            String configSSID = configParams.optString("ssid");
            String configPwd = configParams.optString("password");
            // type defaults to 0. The SDK result's getMsg() is always reported as msg, and only when
            // succeed() is true are its getDid() and getPid() added as did and pid.
            int configType = configParams.optInt("type", 0);
            BLAPConfigResult mAPConfigResult = BLLet.Controller.startAPConfig(configSSID, configPwd, configType, null);
            if (mAPConfigResult == null) {
                if (callback != null) {
                    callback.configProgress(ResultBuilder.build(-3001));
                }
                return;
            }

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("msg", mAPConfigResult.getMsg());
            if (mAPConfigResult.succeed()) {
                params.put("did", mAPConfigResult.getDid());
                params.put("pid", mAPConfigResult.getPid());
            }
            if (callback != null) {
                callback.configProgress(ResultBuilder.buildWithData(mAPConfigResult.getStatus(), params));
            }
        } else {
            if (callback != null) {
                callback.configProgress(ResultBuilder.build(-3002));
            }
        }
    }

    /**
     * Fetches the access-point list on a worker thread and reports it through the callback as
     * APList, an array of {ssid, type} objects.
     */
    final class ApListThread extends Thread {
        /**
         * Passed straight to the SDK; dispatchConfigCommand supplies -1 when the request has no
         * timeout.
         */
        public int timeoutMs;
        public DeviceConfigCallback callback;

        public ApListThread(int timeoutMs, DeviceConfigCallback callback) {
            this.timeoutMs = timeoutMs;
            this.callback = callback;
        }

        @Override
        public final void run() {
            super.run();
            BLGetAPListResult apListResult = BLLet.Controller.getApList(timeoutMs);
            HashMap<String, Object> params = new HashMap<String, Object>();
            // A null SDK result is reported as -3001 with an empty data map.
            if (apListResult == null) {
                if (callback != null) {
                    callback.configProgress(ResultBuilder.buildWithData(-3001, params));
                }
                return;
            }
            params.put("msg", apListResult.getMsg());
            // A failed result reports its own code from getStatus() with only msg.
            if (!apListResult.succeed()) {
                if (callback != null) {
                    callback.configProgress(ResultBuilder.buildWithData(apListResult.getStatus(), params));
                }
                return;
            }

            List<BLAPInfo> apList = apListResult.getList();
            // A null or empty list still reports the SDK's code, just without an APList key.
            if (apList != null && !apList.isEmpty()) {
                try {
                    JSONArray apArray = new JSONArray();

                    for (BLAPInfo apInfo : apList) {
                        String ssid = apInfo.getSsid();
                        int type = apInfo.getType();
                        JSONObject apJson = new JSONObject();
                        apJson.put("ssid", ssid);
                        apJson.put("type", type);
                        apArray.put(apJson);
                    }
                    params.put("APList", apArray);
                } catch (JSONException e) {
                    if (callback != null) {
                        callback.configProgress(ResultBuilder.build(-3001));
                    }
                }
            }
            if (callback != null) {
                callback.configProgress(ResultBuilder.buildWithData(apListResult.getStatus(), params));
            }
        }
    }

    public final void queryDevices(JSONObject configParams, DeviceConfigCallback callback) {
        // Answers from a snapshot of deviceCache with no SDK call, but is still refused with -3008
        // while a configuration session runs.
        if (configThread != null) {
            if (callback != null) {
                callback.configProgress(ResultBuilder.build(-3008));
            }
            return;
        }
        String selectedDid = null;
        if (configParams != null) {
            // With a did the reply holds only that device, or -3103 if it is not cached; without
            // one it holds every cached device. Both cases put the devices in a list array.
            selectedDid = configParams.optString("did", null);
        }

        HashMap<String, BLDNADevice> cacheDeviceCopy = new HashMap<String, BLDNADevice>();
        // Shallow copy, so the loops below iterate a map nobody else changes.
        cacheDeviceCopy.putAll(deviceCache);

        try {
            if (!TextUtils.isEmpty(selectedDid)) {
                BLDNADevice device = cacheDeviceCopy.get(selectedDid);
                if (device != null) {
                    // Each entry is serialised with buildDeviceJson, so it can be sent back as
                    // deviceInfo to the device and sub-device commands.
                    JSONObject deviceJson = buildDeviceJson(device);
                    JSONArray deviceArray = new JSONArray();
                    deviceArray.put(deviceJson);

                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("list", deviceArray);
                    // callback is invoked here without a null check, so this command needs a
                    // non-null callback.
                    callback.configProgress(ResultBuilder.buildWithData(0, params));
                } else {
                    callback.configProgress(ResultBuilder.build(-3103));
                }
                return;
            }

            JSONArray deviceArray = new JSONArray();
            BLCommonTools.debug("cacheDevices count = " + String.valueOf(cacheDeviceCopy.entrySet().size()));
            for (Map.Entry<String, BLDNADevice> entry : cacheDeviceCopy.entrySet()) {
                BLDNADevice device = entry.getValue();
                JSONObject deviceJson = buildDeviceJson(device);
                deviceArray.put(deviceJson);
            }
            BLCommonTools.debug("deviceArray count = " + String.valueOf(deviceArray.length()));

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("list", deviceArray);
            callback.configProgress(ResultBuilder.buildWithData(0, params));
        } catch (JSONException e) {
            callback.configProgress(ResultBuilder.build(-3001));
        }
    }

    /**
     * Scans the live deviceCache, not the snapshot. A device matches by did (any did absent from
     * the snapshot when selectedDid is null, otherwise exactly selectedDid) or by MAC, and either
     * way its getPid() must pass the pid filter; the first match in map order wins.
     */
    private BLDNADevice findDevice(String deviceMac, String selectedDid, List<String> pidFilter,
            HashMap<String, BLDNADevice> cacheDeviceCopy) {
        for (Map.Entry<String, BLDNADevice> entry : deviceCache.entrySet()) {
            BLDNADevice device = entry.getValue();
            if (selectedDid == null && !cacheDeviceCopy.containsKey(device.getDid())
                    || selectedDid != null && device.getDid().equals(selectedDid)) {
                if (!pidFilter.isEmpty() && pidFilter.contains(device.getPid())
                        || pidFilter.isEmpty()) {
                    return device;
                }
            }
            // The MAC comparison drops everything from the last @ in getLanaddr(): for getLanaddr() "aa:bb:cc@2" and
            // deviceMac "aa:bb:cc" the two compare equal, and a value without @ is compared whole.
            if (device.getLanaddr() != null && deviceMac != null) {
                String oldMac = device.getLanaddr();
                int pos = oldMac.lastIndexOf("@");
                if (pos != -1) {
                    oldMac = oldMac.substring(0, pos);
                }
                if (oldMac.equals(deviceMac)
                        && (pidFilter.contains(device.getPid()) || pidFilter.isEmpty())) {
                    return device;
                }
            }
        }
        return null;
    }

    /**
     * Static twin of findDevice that takes the manager explicitly; it applies the same matching
     * rules in the same order.
     */
    public static BLDNADevice findConfiguredDevice(DeviceManager mDeviceManagement, String deviceMac,
            String selectedDid, List<String> pidFilter, HashMap<String, BLDNADevice> cacheDeviceCopy) {
        for (Map.Entry<String, BLDNADevice> entry : mDeviceManagement.deviceCache.entrySet()) {
            BLDNADevice device = entry.getValue();
            if (selectedDid == null && !cacheDeviceCopy.containsKey(device.getDid())
                    || selectedDid != null && device.getDid().equals(selectedDid)) {
                if (!pidFilter.isEmpty() && pidFilter.contains(device.getPid())
                        || pidFilter.isEmpty()) {
                    return device;
                }
            }
            if (device.getLanaddr() != null && deviceMac != null) {
                String oldMac = device.getLanaddr();
                int pos = oldMac.lastIndexOf("@");
                if (pos != -1) {
                    oldMac = oldMac.substring(0, pos);
                }
                if (oldMac.equals(deviceMac)
                        && (pidFilter.contains(device.getPid()) || pidFilter.isEmpty())) {
                    return device;
                }
            }
        }
        return null;
    }

    /**
     * A device already in deviceCache under the JSON's did is returned unchanged and every other
     * field in the JSON is ignored; only an unknown did builds a new BLDNADevice from the JSON.
     */
    public final BLDNADevice parseDevice(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        BLDNADevice device;
        // A missing did becomes an empty-string key through optString.
        final String deviceId = jsonObject.optString("did");
        device = deviceCache.get(deviceId);
        if (device == null) {
            device = new BLDNADevice();
            device.setDid(deviceId);
            device.setPid(jsonObject.optString("pid"));
            device.setMac(jsonObject.optString("mac"));
            device.setName(jsonObject.optString("name"));
            // The cookie is the string buildDeviceJson produced with ResultBuilder.encode; it is
            // decoded and parsed back, and one that does not decode to JSON throws JSONException
            // out of this method. Its keys go to the setters that match buildDeviceJson's getters.
            JSONObject cookieJson = new JSONObject(ResultBuilder.decode(jsonObject.optString("cookie")));
            device.setLock(cookieJson.optBoolean("lock"));
            device.setType(cookieJson.optInt("type"));
            device.setPassword(cookieJson.optLong("password"));
            device.setId(cookieJson.optInt("id"));
            device.setKey(cookieJson.optString("key"));
            device.setExtend(cookieJson.optString("extend"));
        }
        return device;
    }

    /**
     * Every sub-device command parses the parent from deviceInfoJson first; add and query then
     * continue on worker threads, while delete finishes on the caller's thread before this method
     * returns.
     */
    private void dispatchSubDevice(String cmd, String deviceInfoJson, String jsonStr,
            SubDeviceManagementCallback callback) throws Exception {
        final JSONObject jsonObject = jsonStr == null ? null : new JSONObject(jsonStr);

        // Unlike jsonStr, deviceInfoJson has no null fallback, and a missing or malformed value
        // throws to the caller.
        JSONObject deviceInfoObject = new JSONObject(deviceInfoJson);
        JSONObject deviceInfoJsonObject = deviceInfoObject.optJSONObject("deviceInfo");
        if (deviceInfoJsonObject == null) {
            if (callback != null) {
                callback.onPostExecute(ResultBuilder.build(-3002));
            }
            return;
        }
        BLDNADevice parentDevice = parseDevice(deviceInfoJsonObject);
        BLLet.Controller.addDevice(parentDevice);

        if (cmd.equals("AddSubDevice")) {
            if (jsonObject != null) {
                // pid is optional; null lets SubDeviceAddThread take the first sub-device it
                // finds.
                String selectedPid = jsonObject.optString("pid", null);
                new SubDeviceAddThread(parentDevice.getDid(), selectedPid, callback).start();
            } else {
                if (callback != null) {
                    callback.onPostExecute(ResultBuilder.build(-3002));
                }
            }
        } else if (cmd.equals("DelSubDevice")) {
            if (jsonObject != null) {
                // sDid is forwarded unchanged to BLLet.Controller.delSubdevice with the parent's getDid(); -3001
                // is reported only when the SDK returns null, otherwise its own code and msg.
                String selectedSubDeviceJson = jsonObject.optString("sDid", null);
                HashMap<String, Object> outputMap = new HashMap<String, Object>();
                BLBaseResult baseResult = BLLet.Controller.delSubdevice(parentDevice.getDid(),
                        selectedSubDeviceJson);
                int code = -3001;
                if (baseResult != null) {
                    code = baseResult.getStatus();
                    outputMap.put("msg", baseResult.getMsg());
                }
                String result = ResultBuilder.buildWithData(code, outputMap);

                if (callback != null) {
                    callback.onPostExecute(result);
                }
            } else {
                if (callback != null) {
                    callback.onPostExecute(ResultBuilder.build(-3002));
                }
            }
        } else if (cmd.equals("QuerySubDevice")) {
            if (jsonObject != null) {
                // The request JSON must be present, but none of its fields are read; only the
                // parent's getDid() reaches the thread.
                new QuerySubDeviceThread(parentDevice.getDid(), callback).start();
            } else {
                if (callback != null) {
                    callback.onPostExecute(ResultBuilder.build(-3002));
                }
            }
        } else {
            if (callback != null) {
                callback.onPostExecute(ResultBuilder.build(-3007));
            }
        }
    }

    /**
     * Same behaviour as the AddSubDevice branch of dispatchSubDevice, for a caller that already
     * holds the parent device and request JSON.
     */
    private void addSubDevice(BLDNADevice parentDevice, JSONObject jsonObject,
            SubDeviceManagementCallback callback) {
        if (jsonObject == null) {
            if (callback != null) {
                callback.onPostExecute(ResultBuilder.build(-3002));
            }
            return;
        }
        String selectedPid = jsonObject.optString("pid", null);
        new SubDeviceAddThread(parentDevice.getDid(), selectedPid, callback).start();
    }

    /**
     * Same behaviour as the QuerySubDevice branch of dispatchSubDevice.
     */
    private void querySubDevice(BLDNADevice parentDevice, JSONObject jsonObject,
            SubDeviceManagementCallback callback) {
        if (jsonObject == null) {
            if (callback != null) {
                callback.onPostExecute(ResultBuilder.build(-3002));
            }
            return;
        }
        new QuerySubDeviceThread(parentDevice.getDid(), callback).start();
    }

    /**
     * Same behaviour as the DelSubDevice branch of dispatchSubDevice, completing on the caller's
     * thread.
     */
    public static void deleteSubDevice(BLDNADevice parentDevice, JSONObject jsonObject,
            SubDeviceManagementCallback callback) {
        if (jsonObject == null) {
            if (callback != null) {
                callback.onPostExecute(ResultBuilder.build(-3002));
            }
            return;
        }
        String selectedSubDeviceJson = jsonObject.optString("sDid", null);
        HashMap<String, Object> outputMap = new HashMap<String, Object>();
        BLBaseResult baseResult = BLLet.Controller.delSubdevice(parentDevice.getDid(), selectedSubDeviceJson);
        int code = -3001;
        if (baseResult != null) {
            code = baseResult.getStatus();
            outputMap.put("msg", baseResult.getMsg());
        }
        if (callback != null) {
            callback.onPostExecute(ResultBuilder.buildWithData(code, outputMap));
        }
    }

    /**
     * Adds one sub-device under a parent in four SDK steps: startSubdevScan() with parent and pid, paged queries
     * until the list is non-empty, stopSubdevScan() on the parent, then addSubdevice() with the chosen sub-device. Each
     * failed step reports its own code, or -3001 when the SDK returned null.
     */
    final class SubDeviceAddThread extends Thread {
        public String did;
        public String pid;
        public SubDeviceManagementCallback callback;

        public SubDeviceAddThread(String did, String pid, SubDeviceManagementCallback callback) {
            this.did = did;
            this.pid = pid;
            this.callback = callback;
        }

        @Override
        public final void run() {
            super.run();
            BLBaseResult baseResult = BLLet.Controller.startSubdevScan(this.did, this.pid);
            if (baseResult != null && baseResult.succeed()) {
                BLSubDevListResult selectedSubDeviceListResult = null;
                // Up to five queries, sleeping 3000 ms after each empty or failed one, so a
                // fruitless search takes about 15 seconds, counting the sleep after the last try.
                for (int i = 0; i < 5; i++) {
                    selectedSubDeviceListResult = querySubDevicesByPid(this.did,
                            this.pid);
                    if (selectedSubDeviceListResult == null
                            || !selectedSubDeviceListResult.succeed()
                            || selectedSubDeviceListResult.getData() == null
                            || selectedSubDeviceListResult.getData().getList().isEmpty()) {
                        SystemClock.sleep(3000L);
                    } else {
                        break;
                    }
                }
                // After the retries a null result reports -3001, and any other result reports its
                // own getStatus().
                if (selectedSubDeviceListResult == null || !selectedSubDeviceListResult.succeed()
                        || selectedSubDeviceListResult.getData() == null
                        || selectedSubDeviceListResult.getData().getList().isEmpty()) {
                    BLLet.Controller.stopSubdevScan(this.did);
                    if (callback != null) {
                        callback.onPostExecute(ResultBuilder.build(selectedSubDeviceListResult != null ?
                                selectedSubDeviceListResult.getStatus() : -3001));
                    }
                    return;
                }

                // Runs only once a non-empty sub-device list has been obtained, before the choice
                // and add below.
                BLLet.Controller.stopSubdevScan(this.did);

                List<BLDNADevice> subDeviceList = selectedSubDeviceListResult.getData().getList();
                BLDNADevice selectedSubDevice = null;
                // With no pid the first entry wins; with a pid the first entry whose getPid() equals it
                // wins, and a one-entry list keeps its entry even if getPid() differs. Example: pid "P"
                // with [A(l "Q")] picks A; pid "P" with [A(l "Q"), B(l "Q")] picks nothing and
                // reports -3103.
                if (subDeviceList.size() == 1 || (this.pid == null && subDeviceList.size() > 0)) {
                    selectedSubDevice = subDeviceList.get(0);
                }
                for (BLDNADevice subDevice : subDeviceList) {
                    if (pid == null || (pid != null && subDevice.getPid().equals(pid))) {
                        selectedSubDevice = subDevice;
                        break;
                    }
                }
                if (selectedSubDevice == null) {
                    if (callback != null) {
                        callback.onPostExecute(ResultBuilder.build(-3103));
                    }
                    return;
                }

                BLBaseResult subDeviceAddBaseResult = BLLet.Controller.addSubdevice(did, selectedSubDevice);
                if (subDeviceAddBaseResult != null && subDeviceAddBaseResult.succeed()) {
                    if (callback != null) {
                        try {
                            // Builds the same JSON shape as buildDeviceJson, plus gatewayId from
                            // getParentDid() when that is non-null.
                            JSONObject deviceCookieJson = new JSONObject();
                            deviceCookieJson.put("lock", selectedSubDevice.isLock());
                            deviceCookieJson.put("type", selectedSubDevice.getType());
                            deviceCookieJson.put("password", selectedSubDevice.getPassword());
                            deviceCookieJson.put("id", selectedSubDevice.getId());
                            deviceCookieJson.put("key", selectedSubDevice.getKey());
                            deviceCookieJson.put("extend", selectedSubDevice.getExtend());

                            JSONObject deviceJson = new JSONObject();
                            deviceJson.put("did", selectedSubDevice.getDid());
                            deviceJson.put("pid", selectedSubDevice.getPid());
                            deviceJson.put("mac", selectedSubDevice.getMac());
                            deviceJson.put("name", selectedSubDevice.getName());
                            deviceJson.put("cookie", ResultBuilder.encode(deviceCookieJson.toString()));
                            if (selectedSubDevice.getParentDid() != null) {
                                deviceJson.put("gatewayId", selectedSubDevice.getParentDid());
                            }
                            HashMap<String, Object> params = new HashMap<String, Object>();
                            params.put("subDeviceInfo", deviceJson);
                            callback.onPostExecute(ResultBuilder.buildWithData(0, params));
                        } catch (Exception e) {
                            callback.onPostExecute(ResultBuilder.build(-3001));
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onPostExecute(ResultBuilder.build(subDeviceAddBaseResult != null ?
                                subDeviceAddBaseResult.getStatus() : -3001));
                    }
                }
            } else {
                if (callback != null) {
                    callback.onPostExecute(ResultBuilder.build(baseResult != null ?
                            baseResult.getStatus() : -3001));
                }
            }
        }

        /**
         * Reads the list five entries at a time from offset 0 and appends every later page to the
         * first result's list, so the returned result carries the whole list. A page that fails is
         * skipped, and its entries are missing from the merged list.
         */
        public static BLSubDevListResult querySubDevicesByPid(String device, String pid) {
            BLSubDevListResult selectSubDevListByPid = BLLet.Controller.getSubdevListPage(device, pid, 0, 5);
            if (selectSubDevListByPid != null && selectSubDevListByPid.succeed()
                    && selectSubDevListByPid.getData() != null
                    && selectSubDevListByPid.getData().getList() != null) {

                int totalSize = selectSubDevListByPid.getData().getTotal();
                if (totalSize > 5) {

                    // Counts pages after the first: total 12 gives 12/5 = 2 extra pages at offsets
                    // 5 and 10; total 10 divides evenly and gives 10/5 - 1 = 1 extra page at
                    // offset 5. A total of 5 or less makes no further call.
                    int pageSize = (totalSize % 5 == 0) ? (totalSize / 5 - 1) : (totalSize / 5);
                    for (int i = 0; i < pageSize; i++) {
                        int position = 5 + 5 * i;
                        BLSubDevListResult tempSelectSubDevice = BLLet.Controller.getSubdevListPage(device, pid, position, 5);
                        if (tempSelectSubDevice != null && tempSelectSubDevice.succeed()
                                && tempSelectSubDevice.getData() != null
                                && tempSelectSubDevice.getData().getList() != null) {
                            selectSubDevListByPid.getData().getList().addAll(tempSelectSubDevice.getData().getList());
                        }
                    }
                }
            }
            return selectSubDevListByPid;
        }
    }

    /**
     * Lists all sub-devices of a parent on a worker thread, retrying five times 3000 ms apart like
     * SubDeviceAddThread, then reports them as a list of buildDeviceJson-shaped objects.
     */
    final class QuerySubDeviceThread extends Thread {
        public String did;
        public SubDeviceManagementCallback callback;

        public QuerySubDeviceThread(String did, SubDeviceManagementCallback callback) {
            this.did = did;
            this.callback = callback;
        }

        @Override
        public final void run() {
            super.run();
            BLSubDevListResult subDeviceListResult = null;
            for (int i = 0; i < 5; i++) {
                subDeviceListResult = querySubDevices(this.did);
                if (subDeviceListResult == null
                        || !subDeviceListResult.succeed()
                        || subDeviceListResult.getData() == null
                        || subDeviceListResult.getData().getList().isEmpty()) {
                    SystemClock.sleep(3000L);
                } else {
                    break;
                }
            }
            // An empty list after all tries is reported with the last result's code, not as a
            // success with an empty list.
            if (subDeviceListResult == null
                    || !subDeviceListResult.succeed()
                    || subDeviceListResult.getData() == null
                    || subDeviceListResult.getData().getList().isEmpty()) {
                if (callback != null) {
                    callback.onPostExecute(ResultBuilder.build(subDeviceListResult != null ?
                            subDeviceListResult.getStatus() : -3001));
                }
                return;
            }
            List<BLDNADevice> subDeviceList = subDeviceListResult.getData().getList();
            if (subDeviceListResult.succeed()) {
                if (callback != null) {
                    try {
                        JSONArray deviceArray = new JSONArray();
                        if (subDeviceList != null && !subDeviceList.isEmpty()) {
                            for (BLDNADevice device : subDeviceList) {
                                JSONObject deviceJson = deviceToJson(device);
                                deviceArray.put(deviceJson);
                            }
                        }

                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("list", deviceArray);
                        callback.onPostExecute(ResultBuilder.buildWithData(0, params));
                    } catch (Exception e) {
                        callback.onPostExecute(ResultBuilder.build(-3001));
                    }
                }
            } else {
                if (callback != null) {
                    callback.onPostExecute(ResultBuilder.build(subDeviceListResult.getStatus()));
                }
            }
        }

        /**
         * Same paging as querySubDevicesByPid, without a pid, using BLLet.Controller.getSubdevListByPage with an
         * offset and a page size of 5.
         */
        public static BLSubDevListResult querySubDevices(String device) {
            BLSubDevListResult selectSubDevListByPage = BLLet.Controller.getSubdevListByPage(device, 0, 5);
            if (selectSubDevListByPage != null && selectSubDevListByPage.succeed()
                    && selectSubDevListByPage.getData() != null
                    && selectSubDevListByPage.getData().getList() != null) {

                int totalSize = selectSubDevListByPage.getData().getTotal();
                if (totalSize > 5) {

                    int pageSize = (totalSize % 5 == 0) ? (totalSize / 5 - 1) : (totalSize / 5);
                    for (int i = 0; i < pageSize; i++) {
                        int position = 5 + 5 * i;
                        BLSubDevListResult tempSelectSubDevice = BLLet.Controller.getSubdevListByPage(device, position, 5);
                        if (tempSelectSubDevice != null && tempSelectSubDevice.succeed()
                                && tempSelectSubDevice.getData() != null
                                && tempSelectSubDevice.getData().getList() != null) {
                            selectSubDevListByPage.getData().getList().addAll(tempSelectSubDevice.getData().getList());
                        }
                    }
                }
            }
            return selectSubDevListByPage;
        }
    }

    /**
     * Inverse of parseDevice: lock, type, password, id, key and extend go into a cookie object
     * that is stringified and passed through ResultBuilder.encode, while did, pid, mac and name
     * stay plain.
     */
    public static JSONObject buildDeviceJson(BLDNADevice device) throws JSONException {
        JSONObject deviceCookieJson = new JSONObject();
        deviceCookieJson.put("lock", device.isLock());
        deviceCookieJson.put("type", device.getType());
        deviceCookieJson.put("password", device.getPassword());
        deviceCookieJson.put("id", device.getId());
        deviceCookieJson.put("key", device.getKey());
        deviceCookieJson.put("extend", device.getExtend());

        JSONObject deviceJson = new JSONObject();
        deviceJson.put("did", device.getDid());
        deviceJson.put("pid", device.getPid());
        deviceJson.put("mac", device.getMac());
        deviceJson.put("name", device.getName());
        deviceJson.put("cookie", ResultBuilder.encode(deviceCookieJson.toString()));
        return deviceJson;
    }

    /**
     * The static helpers below take the manager explicitly so the nested thread classes can reach
     * its state; clearConfiguring returns the assigned value, which is always false.
     */
    public static HashMap<String, BLDNADevice> getDeviceCache(DeviceManager mDeviceManagement) {
        return mDeviceManagement.deviceCache;
    }

    public static boolean isConfiguring(DeviceManager mDeviceManagement) {
        return mDeviceManagement.configuring;
    }

    public static boolean clearConfiguring(DeviceManager mDeviceManagement) {
        return mDeviceManagement.configuring = false;
    }

    public static void cancelConfig(DeviceManager mDeviceManagement) {
        mDeviceManagement.stopConfig();
    }

    /**
     * Clears the flag before touching the thread, so the polling loop stops at its next check
     * whatever the interrupt does; nulling configThread is what lifts the -3008 guard.
     */
    public final void stopConfig() {
        configuring = false;
        if (configThread != null) {
            configThread.interrupt();
            configThread = null;
        }
    }

    /**
     * Static form of removeExpiredDevices with the same rule: 0 values stay, and others older than
     * 15000 ms are removed.
     */
    public static void removeExpired(DeviceManager mDeviceManagement) {
        Iterator<Map.Entry<String, BLDNADevice>> iterator = getDeviceCache(mDeviceManagement).entrySet().iterator();
        while (iterator.hasNext()) {
            BLDNADevice entity = iterator.next().getValue();
            Long lastTime = entity.getLastStateRefreshTime();
            if (lastTime != 0 && System.currentTimeMillis() - lastTime > TIMEOUT_SEC) {
                iterator.remove();
            }
        }
    }

    /**
     * Queries the sub-device's getDid() when a sub-device is given, else the device's; success is
     * always code 0 with msg "success" and the integer from BLLet.Controller.queryDeviceOnline as state.
     */
    public static String queryDeviceState(BLDNADevice mDNADevice, BLDNADevice mSubDNADevice) throws Exception {
        String did = mDNADevice.getDid();
        if (mSubDNADevice != null) {
            did = mSubDNADevice.getDid();
        }
        int state = BLLet.Controller.queryDeviceOnline(did);
        HashMap<String, Object> outputMap = new HashMap<String, Object>();
        outputMap.put("msg", "success");
        outputMap.put("state", state);
        String result = ResultBuilder.buildWithData(0, outputMap);
        return result;
    }

    /**
     * Standalone form of the DevControl IR paths, reading type and context from controlContext: 10
     * uses a downloaded code file, 27 unwraps context.content, and anything else uses context as
     * the function table. Types 1 and 3 are not routed to standard control here.
     */
    public static String controlDevice(BLDNADevice mDNADevice, JSONObject controlContext, String deviceControlStateString) throws Exception {
        String deviceControlContext = controlContext.optString("context");
        if (mDNADevice == null || deviceControlStateString == null
                || deviceControlContext == null) {
            return ResultBuilder.build(-3002);
        }

        int controlType = controlContext.optInt("type");
        String result;
        if (controlType == 10) {
            String codeUrl = new JSONObject(deviceControlContext).optString("codeUrl");
            if (!TextUtils.isEmpty(codeUrl)) {
                HttpUtil.init();
                // A download status other than 200 ends the request with -3007 before the state
                // JSON is parsed.
                int status = HttpUtil.download(codeUrl);
                if (status == 200) {
                    BLStdData stdData = parseStdData(new JSONObject(deviceControlStateString));
                    if (stdData.getParams().contains(KEY_AC_POWER) && stdData.getParams().contains(KEY_AC_TEMPERATURE)
                            && stdData.getParams().contains(KEY_AC_MODE) && stdData.getParams().contains(KEY_AC_WIND_SPEED)) {
                        BLIrdaConState mBLIrdaConState = new BLIrdaConState();
                        for (int i = 0; i < stdData.getParams().size(); i++) {
                            String key = stdData.getParams().get(i);
                            // Only the first value of each param is used, cast to int; params and
                            // vals are paired by index, so vals must list them in the same order
                            // as params.
                            int value = (int) ((ArrayList<BLStdData.Value>) stdData.getVals().get(i)).get(0).getVal();
                            if (key.equals(KEY_AC_POWER)) {
                                mBLIrdaConState.status = value;
                            } else if (key.equals(KEY_AC_TEMPERATURE)) {
                                mBLIrdaConState.temperature = value;
                            } else if (key.equals(KEY_AC_MODE)) {
                                mBLIrdaConState.mode = value;
                            } else if (key.equals(KEY_AC_WIND_SPEED)) {
                                mBLIrdaConState.wind_speed = value;
                            }
                        }
                        // hour and minute are read from BLDateUtils at send time, not taken from
                        // the request.
                        mBLIrdaConState.hour = BLDateUtils.getHour();
                        mBLIrdaConState.minute = BLDateUtils.getMinute();

                        String fileName = BLFileUtils.getFileName(codeUrl);
                        String filePath = BLFileStorageUtils.irCodeDir + File.separator + fileName;

                        BLIrdaConLib mBLIrdaConLib = new BLIrdaConLib();
                        byte[] codeByte = mBLIrdaConLib.irda_low_data_output(filePath, 0, 38, mBLIrdaConState);
                        // A null result from the code library is reported as -3002 and nothing is
                        // sent.
                        if (codeByte != null) {
                            // The bytes become a string through BLCommonTools.encodeBytes and are sent as
                            // the single value of an irda set command, with no sub-device.
                            String codeStr = BLCommonTools.encodeBytes(codeByte);
                            Log.d("BROADLINK_LET_SDK_LOG", "codeStr:" + codeStr);
                            BLStdControlParam mBLStdControlParam = new BLStdControlParam();
                            mBLStdControlParam.setAct("set");
                            mBLStdControlParam.getParams().add("irda");
                            BLStdData.Value value = new BLStdData.Value();
                            value.setVal(codeStr);
                            ArrayList<BLStdData.Value> vList = new ArrayList<BLStdData.Value>();
                            vList.add(value);
                            mBLStdControlParam.getVals().add(vList);
                            BLBaseResult baseResult = BLLet.Controller.sendStdControl(mDNADevice.getDid(), null, mBLStdControlParam);
                            int code = -3001;
                            if (baseResult != null) {
                                code = baseResult.getStatus();
                            }
                            result = ResultBuilder.build(code);
                        } else {
                            result = ResultBuilder.build(-3002);
                        }
                    } else {
                        result = ResultBuilder.build(-3002);
                    }
                } else {
                    result = ResultBuilder.build(-3007);
                }
            } else {
                result = ResultBuilder.build(-3002);
            }
        } else if (controlType == 27) {
            String finalContent = new JSONObject(deviceControlContext).optString("content", null);
            result = sendIrCodeByFunction(mDNADevice, finalContent, deviceControlStateString);
        } else {
            result = sendIrCodeByFunction(mDNADevice, deviceControlContext, deviceControlStateString);
        }
        return result;
    }

    /**
     * Picks an IR code by function name: the first value of the first vals entry is the wanted
     * name, and the context is an array of {function, codeList} objects. Example: vals
     * [[{"idx":1,"val":"on"}]] with context [{"function":"on","codeList":[{"code":"ABC"}]}] sends
     * ABC.
     */
    public static String sendIrCodeByFunction(BLDNADevice mDNADevice, String deviceControlContext, String deviceControlStateString) throws Exception {
        JSONArray functionIrCodeArray = new JSONArray(deviceControlContext);
        BLStdData deviceData = parseStdData(new JSONObject(deviceControlStateString));
        ArrayList<BLStdData.Value> mValues = deviceData.getVals().get(0);
        // The cast needs the first value to be a JSON string; any other type throws
        // ClassCastException out of the method.
        String valFunction = (String) mValues.get(0).getVal();
        BLCommonTools.debug("deviceControl valFunction:" + valFunction);
        String ircode = null;
        for (int i = 0; i < functionIrCodeArray.length(); i++) {
            JSONObject jsonContext = functionIrCodeArray.optJSONObject(i);
            String function = jsonContext.optString("function");
            // Only the first code of the first matching entry is used; later entries with the same
            // function are never read.
            if (function != null && function.equals(valFunction)) {
                JSONArray codeArray = jsonContext.optJSONArray("codeList");
                JSONObject codeJson = codeArray.getJSONObject(0);
                ircode = codeJson.optString("code");
                break;
            }
        }
        // Without a matching function the request ends with -3002 and nothing is sent.
        if (ircode == null) {
            return ResultBuilder.build(-3002);
        }
        BLCommonTools.debug("deviceControl ircode:" + ircode);
        BLStdControlParam mBLStdControlParam = new BLStdControlParam();
        mBLStdControlParam.setAct("set");
        mBLStdControlParam.getParams().add("irda");
        BLStdData.Value value = new BLStdData.Value();
        value.setVal(ircode);
        ArrayList<BLStdData.Value> vList = new ArrayList<BLStdData.Value>();
        vList.add(value);
        mBLStdControlParam.getVals().add(vList);
        // Sent to the device's getDid() with a null sub-device; -3001 stands in for a null SDK result,
        // otherwise the SDK's own code is returned.
        BLBaseResult baseResult = BLLet.Controller.sendStdControl(mDNADevice.getDid(), null, mBLStdControlParam);
        int code = -3001;
        if (baseResult != null) {
            code = baseResult.getStatus();
        }
        return ResultBuilder.build(code);
    }

    /**
     * Type 10 path used by DevControl: downloads the file named by context.codeUrl, fills a
     * BLIrdaConState from the four required params, asks BLIrdaConLib for code bytes and sends
     * them as an irda set. It follows the same steps as controlDevice's type 10 branch, returning
     * early on each failure.
     */
    public static String sendIrdaControl(BLDNADevice mDNADevice, String context, String jsonStr) throws JSONException {
        JSONObject mContextJson = new JSONObject(context);
        String codeUrl = mContextJson.optString("codeUrl");
        if (TextUtils.isEmpty(codeUrl)) {
            return ResultBuilder.build(-3002);
        }
        // init runs before every download.
        HttpUtil.init();
        int status = HttpUtil.download(codeUrl);
        if (status != 200) {
            return ResultBuilder.build(-3007);
        }
        BLStdData stdData = parseStdData(new JSONObject(jsonStr));
        if (!stdData.getParams().contains(KEY_AC_POWER) || !stdData.getParams().contains(KEY_AC_TEMPERATURE)
                || !stdData.getParams().contains(KEY_AC_MODE) || !stdData.getParams().contains(KEY_AC_WIND_SPEED)) {
            return ResultBuilder.build(-3002);
        }
        BLIrdaConState mBLIrdaConState = new BLIrdaConState();
        for (int i = 0; i < stdData.getParams().size(); i++) {
            String key = stdData.getParams().get(i);
            int value = (int) ((ArrayList<BLStdData.Value>) stdData.getVals().get(i)).get(0).getVal();
            if (key.equals(KEY_AC_POWER)) {
                mBLIrdaConState.status = value;
            } else if (key.equals(KEY_AC_TEMPERATURE)) {
                mBLIrdaConState.temperature = value;
            } else if (key.equals(KEY_AC_MODE)) {
                mBLIrdaConState.mode = value;
            } else if (key.equals(KEY_AC_WIND_SPEED)) {
                mBLIrdaConState.wind_speed = value;
            }
        }
        mBLIrdaConState.hour = BLDateUtils.getHour();
        mBLIrdaConState.minute = BLDateUtils.getMinute();

        String fileName = BLFileUtils.getFileName(codeUrl);
        String filePath = BLFileStorageUtils.irCodeDir + File.separator + fileName;

        BLIrdaConLib mBLIrdaConLib = new BLIrdaConLib();
        byte[] codeByte = mBLIrdaConLib.irda_low_data_output(filePath, 0, 38, mBLIrdaConState);
        if (codeByte == null) {
            return ResultBuilder.build(-3002);
        }
        String codeStr = BLCommonTools.encodeBytes(codeByte);
        Log.d("BROADLINK_LET_SDK_LOG", "codeStr:" + codeStr);
        BLStdControlParam mBLStdControlParam = new BLStdControlParam();
        mBLStdControlParam.setAct("set");
        mBLStdControlParam.getParams().add("irda");
        BLStdData.Value value = new BLStdData.Value();
        value.setVal(codeStr);
        ArrayList<BLStdData.Value> vList = new ArrayList<BLStdData.Value>();
        vList.add(value);
        mBLStdControlParam.getVals().add(vList);
        BLBaseResult baseResult = BLLet.Controller.sendStdControl(mDNADevice.getDid(), null, mBLStdControlParam);
        int code = -3001;
        if (baseResult != null) {
            code = baseResult.getStatus();
        }
        return ResultBuilder.build(code);
    }

    /**
     * Fetches the profile for the sub-device's getPid() value when a sub-device is given, otherwise the
     * device's, passing an optional scriptPath taken from dataString.
     */
    public static String queryProfile(BLDNADevice deviceObject, BLDNADevice subDeviceObject, String dataString) throws Exception {
        String scriptPath = null;
        if (dataString != null) {
            scriptPath = new JSONObject(dataString).optString("scriptPath", null);
        }
        String did = deviceObject.getPid();
        if (subDeviceObject != null) {
            did = subDeviceObject.getPid();
        }
        HashMap<String, Object> outputMap = new HashMap<String, Object>();
        BLProfileStringResult profileStringResult = BLLet.Controller.getProfileStringBy(did, scriptPath);
        if (profileStringResult == null) {
            Log.d("BROADLINK_LET_SDK_LOG", "queryDeviceProfile result is null");
            return ResultBuilder.build(-3001);
        }
        // 脚本缺失时先下载脚本再重新查询
        if (profileStringResult.getStatus() == -4020) {
            // The query is retried only when getScript(did) reports success; otherwise the -4020 result is
            // what gets returned.
            BLBaseResult baseResult = BLLet.Controller.getScript(did);
            if (baseResult != null && baseResult.succeed()) {
                profileStringResult = BLLet.Controller.getProfileStringBy(did, scriptPath);
            }
        }
        if (profileStringResult != null) {
            outputMap.put("msg", profileStringResult.getMsg());
            // profile is added only on success, while msg and code always come from the final
            // result.
            if (profileStringResult.succeed()) {
                outputMap.put("profile", profileStringResult.getProfile());
            }
        }
        int code = profileStringResult != null ? profileStringResult.getStatus() : -3001;
        String result = ResultBuilder.buildWithData(code, outputMap);
        return result;
    }

    /**
     * Sends raw bytes: the data field is Base64 without line wrapping and is decoded before
     * sending, and the reply bytes come back Base64-encoded the same way under data. The
     * sub-device's getDid() is passed alongside the device's when a sub-device is given.
     */
    public static String devPassthrough(BLDNADevice mDNADevice, BLDNADevice mSubDNADevice, String dataString) throws Exception {
        if (mDNADevice != null && dataString != null) {
            JSONObject jsondataString = new JSONObject(dataString);
            String dataBase64String = jsondataString.optString("data", null);
            BLPassthroughResult mBLPassthroughResult = null;
            String did = mDNADevice.getDid();
            String subdid = null;
            if (mSubDNADevice != null) {
                subdid = mSubDNADevice.getDid();
            }

            mBLPassthroughResult = BLLet.Controller.passthrough(did, subdid, Base64.decode(dataBase64String, Base64.NO_WRAP), null);
            if (mBLPassthroughResult == null) {
                Log.d("BROADLINK_LET_SDK_LOG", "devPassthoughControl result is null");
                return ResultBuilder.build(-3001);
            }

            HashMap<String, Object> outputMap = new HashMap<String, Object>();
            outputMap.put("msg", mBLPassthroughResult.getMsg());

            if (mBLPassthroughResult.succeed()) {
                byte[] receiveData = mBLPassthroughResult.getData();
                outputMap.put("data",
                        Base64.encodeToString(receiveData, Base64.NO_WRAP));
            }
            int code = mBLPassthroughResult.getStatus();
            String result = ResultBuilder.buildWithData(code, outputMap);
            return result;
        } else {
            return ResultBuilder.build(-3002);
        }
    }

    /**
     * Returns null rather than a result string when the SDK gives no result, so
     * dispatchDeviceCommand can return null for this command.
     */
    public static String queryFirmwareVersion(BLDNADevice deviceObject, BLDNADevice subDeviceObject) throws Exception {
        if (deviceObject == null) {
            return ResultBuilder.build(-3002);
        }
        String did = deviceObject.getDid();
        if (subDeviceObject != null) {
            did = subDeviceObject.getDid();
        }
        BLFirmwareVersionResult mBLFirmwareVersionResult = BLLet.Controller.getFirmwareVersionWith(did, (BLConfigParam) null);
        if (mBLFirmwareVersionResult != null) {
            HashMap<String, Object> outputMap = new HashMap<String, Object>();
            outputMap.put("msg", mBLFirmwareVersionResult.getMsg());
            if (mBLFirmwareVersionResult.succeed()) {
                outputMap.put("version", mBLFirmwareVersionResult.getVersion());
            }
            int code = mBLFirmwareVersionResult.getStatus();
            String result = ResultBuilder.buildWithData(code, outputMap);
            return result;
        }
        return null;
    }

    public static String upgradeFirmware(BLDNADevice deviceObject, BLDNADevice subDeviceObject, String dataString) throws Exception {
        if (deviceObject == null || dataString == null) {
            return ResultBuilder.build(-3002);
        }
        String did = deviceObject.getDid();
        if (subDeviceObject != null) {
            did = subDeviceObject.getDid();
        }
        // Only the url field is forwarded; a missing url becomes null.
        dataString = new JSONObject(dataString).optString("url", null);
        // The sub-device's getDid() is used when present, otherwise the device's; like the query above,
        // this returns null on a null SDK result.
        BLBaseResult baseResult = BLLet.Controller.upgradeFirmware(did, dataString);
        if (baseResult != null) {
            HashMap<String, Object> outputMap = new HashMap<String, Object>();
            outputMap.put("msg", baseResult.getMsg());
            int code = baseResult.getStatus();
            String result = ResultBuilder.buildWithData(code, outputMap);
            return result;
        }
        return null;
    }

    /**
     * The SDK call gets the sub-device's getDid() when present, else the device's own getDid(). reportType,
     * startTime, endTime and familyId are optional and sent as null when missing; data is added
     * only on success.
     */
    public static String getDeviceHistory(BLDNADevice deviceObject, BLDNADevice subDeviceObject, String dataString) throws Exception {
        if (deviceObject == null || dataString == null) {
            return ResultBuilder.build(-3002);
        }
        String did = deviceObject.getDid();
        String subdid = did;
        if (subDeviceObject != null) {
            subdid = subDeviceObject.getDid();
        }
        JSONObject optObject = new JSONObject(dataString);
        String reportType = optObject.optString("reportType", null);
        String startTime = optObject.optString("startTime", null);
        String endTime = optObject.optString("endTime", null);
        String familyId = optObject.optString("familyId", null);
        BLBaseBodyResult baseResult = BLLet.Controller.getBaseBody(subdid,
                familyId, startTime, endTime, reportType);
        if (baseResult != null) {
            HashMap<String, Object> outputMap = new HashMap<String, Object>();
            outputMap.put("msg", baseResult.getMsg());
            if (baseResult.succeed()) {
                outputMap.put("data", baseResult.getData());
            }
            int code = baseResult.getStatus();
            String result = ResultBuilder.buildWithData(code, outputMap);
            return result;
        }
        return null;
    }

    /**
     * Parses {"params":[name,...],"vals":[[{"idx":n,"val":v},...],...]} into BLStdData, where
     * vals[i] holds the values for params[i]. A missing params array throws inside the try and
     * leaves nothing set, while a missing vals array leaves only params set.
     */
    public static BLStdData parseStdData(JSONObject jsonData) {
        BLStdData mBLStdData = new BLStdData();

        try {
            ArrayList<String> paramsList = new ArrayList<String>();
            JSONArray paramsArray = jsonData.optJSONArray("params");
            for (int i = 0; i < paramsArray.length(); i++) {
                String param = paramsArray.optString(i, null);
                paramsList.add(param);
            }
            mBLStdData.setParams(paramsList);

            ArrayList<ArrayList<BLStdData.Value>> valList = new ArrayList<ArrayList<BLStdData.Value>>();
            JSONArray valsArray = jsonData.optJSONArray("vals");
            for (int i = 0; i < valsArray.length(); i++) {
                JSONArray valArray = valsArray.optJSONArray(i);
                ArrayList<BLStdData.Value> vList = new ArrayList<BLStdData.Value>();
                for (int j = 0; j < valArray.length(); j++) {
                    BLStdData.Value mValue = new BLStdData.Value();
                    JSONObject valueObject = valArray.optJSONObject(j);
                    mValue.setIdx(valueObject.optInt("idx"));
                    mValue.setVal(valueObject.opt("val"));
                    vList.add(mValue);
                }
                valList.add(vList);
            }
            mBLStdData.setVals(valList);
        } catch (Exception e) {
            // 解析失败时返回已解析的部分
        }
        return mBLStdData;
    }

    /**
     * Reverse of parseStdData, producing the same params/vals shape. Null input gives null, and on
     * a JSONException the error is logged and the partly built object is returned.
     */
    public static JSONObject stdDataToJson(BLStdData mBLStdData) {
        if (mBLStdData == null) {
            return null;
        }
        JSONObject jsonData = new JSONObject();
        try {
            ArrayList<String> paramsList = mBLStdData.getParams();
            JSONArray paramsArray = new JSONArray();
            for (int i = 0; i < paramsList.size(); i++) {
                paramsArray.put(paramsList.get(i));
            }
            jsonData.put("params", paramsArray);
            ArrayList<ArrayList<BLStdData.Value>> valList = mBLStdData
                    .getVals();
            JSONArray valsArray = new JSONArray();
            for (int i = 0; i < valList.size(); i++) {
                ArrayList<BLStdData.Value> mVlaueList = valList.get(i);
                JSONArray valArray = new JSONArray();
                for (int j = 0; j < mVlaueList.size(); j++) {
                    BLStdData.Value mValue = mVlaueList.get(j);
                    JSONObject valueObject = new JSONObject();
                    valueObject.put("val", mValue.getVal());
                    valueObject.put("idx", mValue.getIdx());
                    valArray.put(valueObject);
                }
                valsArray.put(valArray);
            }
            jsonData.put("vals", valsArray);
        } catch (JSONException e) {
            BLCommonTools.handleError(e);
        }
        return jsonData;
    }

    /**
     * Alias of buildDeviceJson, used where a configured or queried device is reported back to a
     * callback.
     */
    public static JSONObject deviceToJson(BLDNADevice device) throws JSONException {
        return buildDeviceJson(device);
    }
}
