/*
 * Gives the app static entry points to the SDK. init reads a license and channel from the manifest
 * or from arguments, sets up file storage, then creates or reuses the single BLControllerCore held
 * in the static instance field. It applies numeric settings from BLConfigParam, starts the native
 * network layer and, when netMode is not 0, a status monitor and a controller thread. Last, it
 * loads the stored login ids. Nearly every method of the nested Controller class fetches that
 * shared core through getInstance, returns null, 0 or nothing when it is absent, and otherwise
 * forwards its arguments to the core, often with a null config param or a fixed command name.
 * Calls only take effect after init and before release, which stops discovery and drops the core.
 */
package cn.com.broadlink.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import cn.com.broadlink.base.BLAccountLoginListener;
import cn.com.broadlink.base.BLApiUrls;
import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.base.BLCommonTools;
import cn.com.broadlink.base.BLConfigParam;
import cn.com.broadlink.base.BLFileStorageUtils;
import cn.com.broadlink.networkapi.NetworkAPI;
import cn.com.broadlink.networkapi.NetworkCallback;
import cn.com.broadlink.sdk.config.BLSdkConfig;
import cn.com.broadlink.sdk.data.controller.BLCycleInfo;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.data.controller.BLGetAPListResult;
import cn.com.broadlink.sdk.data.controller.BLPeriodInfo;
import cn.com.broadlink.sdk.data.controller.BLStdData;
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
import cn.com.broadlink.sdk.result.controller.BLIRCodeDataResult;
import cn.com.broadlink.sdk.result.controller.BLIRCodeInfoResult;
import cn.com.broadlink.sdk.result.controller.BLPairResult;
import cn.com.broadlink.sdk.result.controller.BLPassthroughResult;
import cn.com.broadlink.sdk.result.controller.BLProfileStringResult;
import cn.com.broadlink.sdk.result.controller.BLQueryDeviceStatusResult;
import cn.com.broadlink.sdk.result.controller.BLQueryResoureVersionResult;
import cn.com.broadlink.sdk.result.controller.BLQueryTaskResult;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;
import cn.com.broadlink.sdk.result.controller.BLSubDevAddResult;
import cn.com.broadlink.sdk.result.controller.BLSubDevListResult;
import cn.com.broadlink.sdk.result.controller.BLSubdevResult;
import cn.com.broadlink.sdk.result.controller.BLTaskDataResult;
import cn.com.broadlink.sdk.result.controller.BLUpdateDeviceResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A. MAIN APIS <br>
 * 1. Api to initialize sdk {@link BLLet#init(Context, BLConfigParam)}<br>
 * 2. Api to get current sdk version {@link BLLet#getVersion()}<br>
 * 3. Api to release sdk {@link BLLet#release()}<br>
 * 4. Controller module api
 *
 * <br>
 * B. INTERFACES <br>
 * 1. Callback for user login and logout {@link BLAccountLoginListener}<br>
 *
 * <br>
 * C. DATA TYPES<br>
 * 1. {@link BLDNADevice}
 */
public final class BLLet {
    /**
     * SDK内部版本号
     */
    public static final String SDK_VERSION = "2.7.1";

    /**
     * Set by init only after the core's login info parses as JSON; until then it stays empty, and
     * getLicense returns it. The core keeps its own license field, which is set separately.
     */
    public static String license = "";
    /**
     * Filled from the "lid" key of the core's login info during init. It becomes null when that
     * key is absent, because optString is given null as the fallback. The same value is handed to
     * BLApiUrls.setLoginId.
     */
    public static String loginId = "";
    /**
     * Filled from the "uid" key of the login info during init, with the same null fallback as
     * loginId; getUid returns it unchanged.
     */
    public static String userId = "";

    /**
     * Device control interface, used to control the device.
     */
    public static final class Controller {

        /** Starts the LAN probe on the controller thread, at the current interval. */
        public static void startProbe() {
            startProbe(0);
        }

        /** Starts the LAN probe on the controller thread, every interval ms. */
        public static void startProbe(int interval) {
            BLControllerCore controller = getInstance();

            if (controller == null) {
                return;
            }

            controller.startProbe(interval);
        }

        /** Stops a running Wi-Fi (easy) configuration. */
        public static BLBaseResult cancelEasyConfig() {
            BLControllerCore controller = getInstance();

            if (controller == null) {
                return null;
            }

            return controller.cancelEasyConfig();
        }

        /** Has the device load the firmware at url. */
        public static BLBaseResult upgradeFirmware(String deviceId, String url) {
            BLControllerCore controller = getInstance();

            if (controller == null) {
                return null;
            }

            return controller.upgradeFirmware(deviceId, url);
        }

        /** Removes a sub-device from its gateway. */
        public static BLSubdevResult delSubdevice(String deviceId, String subDeviceId) {
            BLControllerCore controller = getInstance();

            if (controller == null) {
                return null;
            }

            return controller.delSubdevice(deviceId, subDeviceId);
        }

        /** Has the gateway look for new sub-devices of this product. */
        public static BLSubdevResult startSubdevScan(String deviceId, String pid) {
            BLControllerCore controller = getInstance();

            if (controller == null) {
                return null;
            }

            return controller.startSubdevScan(deviceId, pid);
        }

        /**
         * Set device scan listener
         *
         * @param listener The callback
         */
        public static void setScanListener(BLDeviceScanListener listener) {
            // Every Controller method starts by fetching the shared core. It is null before init
            // and after release, and then the call returns without effect.
            BLControllerCore controller = getInstance();

            if (controller == null) {
                return;
            }

            // The listener is stored on the core, not here, so it lasts as long as that core
            // object, and a later call replaces it.
            controller.scanListener = listener;
        }

        /** Set scan mode. */
        public static void setScanMode(int mode) {
            // The mode value is not checked here; the core's setScanMode gets it unchanged.
            BLControllerCore controller = getInstance();

            if (controller == null) {
                return;
            }

            controller.setScanMode(mode);
        }

        /**
         * Gets the account login listener.
         *
         * @return The account login listener
         */
        public static BLAccountLoginListener getLoginListener() {

            // The core object itself is returned as the login listener, so this is null before
            // init and after release; no separate listener object is created.
            return getInstance();
        }

        /**
         * Pair the device with id
         *
         * @param deviceId The id of the device to be paired
         */
        public static BLPairResult pairDeviceById(String deviceId) {
            BLControllerCore controller = getInstance();

            if (controller == null) {
                return null;
            }

            // Only devices already cached in the core's deviceMap can be paired by id, so the
            // device must have been added or discovered first.
            BLDNADevice device = controller.deviceMap.get(deviceId);

            if (device == null) {
                // An unknown id is reported as a result object with status -3103 and a message,
                // not as null. A null return from this method means only that the core is absent.
                BLPairResult result = new BLPairResult();
                result.setStatus(-3103);
                result.setMsg("cannot find device");
                return result;
            }

            // Passes a null config param, the same core call pairDevice makes; pairDeviceWithParam
            // passes the caller's param instead.
            return controller.pair(device, null);
        }

        /**
         * Remove the cached devices from core
         *
         * @param devices The device IDs
         */
        public static void removeDevices(ArrayList<String> devices) {
            BLControllerCore controller = getInstance();

            if (controller == null) {
                return;
            }

            // The list goes to the core as given; removeDevice wraps a single id into such a list
            // to reach the same removal.
            controller.removeDevices(devices);
        }

        /** Clear all device cached in core */
        public static void clearDevices() {
            BLControllerCore controller = getInstance();

            if (controller == null) {
                return;
            }

            // Clears the map while holding the map's own lock, so any code synchronized on
            // deviceMap sees it either whole or empty, never half cleared.
            synchronized (controller.deviceMap) {
                controller.deviceMap.clear();
            }
        }

        /** Shutdown controller core */
        public static void shutdown() {
            BLControllerCore controller = getInstance();

            // Unlike release, this leaves the static instance in place, so later Controller calls
            // still reach the same core object.
            if (controller != null) {
                controller.shutdown();
            }
        }

        /**
         * Get device time of local network devices
         *
         * @param device The device
         */
        public static BLDeviceTimeResult getDeviceTime(String device) {
            BLControllerCore controller = getInstance();

            if (controller == null) {
                return null;
            }

            // The cast selects the core overload that takes a BLConfigParam; null means no
            // per-call settings, while getDeviceTimeWith passes the caller's.
            return controller.getDeviceTime(device, (BLConfigParam) null);
        }

        /**
         * Get the cached device lists corresponding with the id provided.<br>
         *
         * @param deviceId 设备ID
         * @return The device lists, or null if none is cached
         */
        public static List<List<String>> getDeviceLists(String deviceId) {
            BLControllerCore controller = getInstance();

            if (controller == null) {
                return null;
            }

            // Reads the cached entry straight from the core's deviceListMap. No request is sent,
            // so an id with nothing cached gives null.
            return controller.deviceListMap.get(deviceId);
        }

        /**
         * A synchronous method to get current version of a specified device.<br>
         * 获取到相对应设备的固件的版本信息的方法。<br>
         *
         * @param deviceId 设备ID
         */
        public static BLFirmwareVersionResult getFirmwareVersion(
                String deviceId) {
            BLControllerCore controller = getInstance();

            if (controller == null) {
                return null;
            }

            // Same core call as getFirmwareVersionWith, but with a null config param; the cast
            // picks the overload that takes a BLConfigParam.
            return controller.getFirmwareVersion(deviceId, (BLConfigParam) null);
        }

        /**
         * 获取对应设备的Profile
         * @param deviceId device ID
         * @return the profile.
         */
        public static BLProfileStringResult getProfileString(String deviceId) {

            // Delegates with a null file name, which goes through the core's getProfileString.
            // getProfileStringAlt instead goes through queryProfileString.
            return getProfileStringFor(deviceId, (String) null);
        }

        /**
         * 获取设备的模版信息
         *
         * @param deviceId      device ID
         * @return the profile.
         */
        public static BLProfileStringResult getProfileStringAlt(String deviceId) {
            BLControllerCore controller = getInstance();

            if (controller == null) {
                return null;
            }

            // Unlike getProfileString, this calls the core's queryProfileString, the same method
            // getProfileStringBy uses when given a file name.
            return controller.queryProfileString(deviceId, (String) null);
        }

        /**
         * Gets IR code info.<br>
         * 获取红外码库数据信息的方法。<br>
         *
         * @param deviceId 设备ID
         * @return the information code
         */
        public static BLIRCodeInfoResult getIRCodeInfo(String deviceId) {
            BLControllerCore controller = getInstance();

            if (controller == null) {
                return null;
            }

            return controller.getIRCodeInfo(deviceId);
        }

        /**
         * Gets path of the resource.<br>
         * Returns the first path if that file exists, otherwise the second one.<br>
         *
         * @param filename The resource file
         * @return The path of the resource
         */
        public static String getResourcePath(String filename) {
            // Both candidate paths are built before any check; only the first, the resource path,
            // is tested on disk.
            String path1 = BLFileStorageUtils.getResourceFilePath(filename);
            String path2 = BLFileStorageUtils.getDefaultFilePath(filename);

            // The default path is returned whenever the resource file is missing, even if nothing
            // exists there either. For example, with no downloaded resource the caller always gets
            // the default location and must check it themselves.
            return new File(path1).exists() ? path1 : path2;
        }

        /**
         * Query resource version
         *
         * @param name the name of the resource
         */
        public static BLQueryResoureVersionResult queryResourceVersion(String name) {
            BLControllerCore controller = getInstance();

            if (controller == null) {
                return null;
            }

            // Wraps the single name in a one-element list because the core call takes a list;
            // queryResourceVersions passes a caller's list to the same core method.
            ArrayList<String> list = new ArrayList<String>();
            list.add(name);
            return controller.queryResourceVersions(list);
        }

        /**
         * Get the storage path of file
         *
         * @param resName The name of resource
         */
        public static String getFilePath(String resName) {
            // No core lookup is made, so unlike most methods here this does not depend on the
            // instance being present.
            return BLFileStorageUtils.getFilePath(resName);
        }

        /**
         * Query the resource version
         *
         * @param filename The name of the resource
         */
        public static BLQueryResoureVersionResult queryResourceVersionList(String filename) {
            BLControllerCore controller = getInstance();

            if (controller == null) {
                return null;
            }

            // Goes to the core's queryResourceVersionList, not queryResourceVersions as
            // queryResourceVersion does; queryResourceVersions2 is the list form of this call.
            ArrayList<String> list = new ArrayList<String>();
            list.add(filename);
            return controller.queryResourceVersionList(list);
        }

        /**
         * Remove the device from core.
         *
         * @param deviceId The device id
         */
        public static void removeDevice(String deviceId) {
            BLControllerCore controller = getInstance();

            if (controller == null) {
                return;
            }

            // A one-element list lets the single-id case reuse the core's list removal.
            ArrayList<String> list = new ArrayList<String>(1);
            list.add(deviceId);
            controller.removeDevices(list);
        }

        /**
         * Set the user's token
         *
         * @param token The token
         */
        public static void setToken(String token) {
            BLControllerCore controller = getInstance();

            if (controller == null) {
                return;
            }

            controller.token = token;
        }

        /**
         * Called to stop sub-device scanning.
         *
         * @param deviceId The id of the gateway
         * @return The result
         */
        public static BLSubdevResult stopSubdevScan(String deviceId) {
            BLControllerCore controller = getInstance();

            if (controller == null) {
                return null;
            }

            // The result is built here rather than by the core: status and message come from the
            // control call, and the scan status from the reply data.
            BLSubdevResult result = new BLSubdevResult();

            // prepareControl runs first and its value becomes the first argument of
            // executeControl. Both get the same device id, the empty JSON object "{}", the command
            // "dev_newsubdev_scan_stop" and no config param.
            BLControllerDNAControlResult controlResult = controller.executeControl(
                    controller.prepareControl(deviceId, "{}", 1, "dev_newsubdev_scan_stop", null, null),
                    deviceId,
                    "{}",
                    "dev_newsubdev_scan_stop",
                    null);

            result.setStatus(controlResult.getStatus());
            result.setMsg(controlResult.getMsg());
            // When the reply has data, its "status" key becomes the sub-device status. optInt
            // gives 0 when that key is missing, so a reply of {} yields 0. When data is null the
            // field is not set at all.
            JSONObject data = controlResult.getData();
            if (data != null) {
                result.setSubdevStatus(data.optInt("status"));
            }

            return result;
        }

        /**
         * Pair the device
         *
         * @param device The device
         */
        public static BLPairResult pairDevice(BLDNADevice device) {
            BLControllerCore controller = getInstance();

            if (controller == null) {
                return null;
            }

            // Same core call as pairDeviceWithParam with a null config param; unlike
            // pairDeviceById, the device object is passed directly, so it need not be cached.
            return controller.pair(device, null);
        }

        /** Stop device discovery */
        public static void stopDiscovery() {
            BLControllerCore controller = getInstance();

            if (controller == null) {
                return;
            }

            // Stops discovery on the core but keeps the instance, unlike release, which also stops
            // discovery and then drops the core.
            controller.stopDiscovery();
        }

        /**
         * Get device MAC.
         * 获取智能终端MAC地址。<br>
         *
         * @param device The device
         */
        public static String getDeviceMac(String device) {
            BLControllerCore controller = getInstance();

            if (controller == null) {
                return null;
            }

            // Looks only in the cached deviceMap; no request goes to the device, so an id that was
            // never added or discovered gives null.
            BLDNADevice dnaDevice = controller.deviceMap.get(device);

            return dnaDevice != null ? dnaDevice.getMac() : null;
        }

        /**
         * Get device type.
         * 获取智能终端类型。<br>
         *
         * @param device The device
         * @return The type
         */
        public static int getDeviceType(String device) {
            // Returns 0 both when the core is absent and when the id is not in deviceMap;
            // otherwise the cached device's type.
            BLControllerCore controller = BLLet.getInstance();

            if (controller == null) {
                return 0;
            }

            BLDNADevice bldnaDevice = controller.deviceMap.get(device);

            return bldnaDevice != null ? bldnaDevice.getType() : 0;
        }

        /**
         * Set device state listener
         * 设备的状态监听回调。<br>
         *
         * @param listener The callback
         */
        public static void setStateListener(BLDeviceStateChangedListener listener) {
            BLControllerCore controller = BLLet.getInstance();

            if (controller == null) {
                return;
            }

            // Stored on the core like the scan listener, so it is kept until that core object is
            // released and replaced by a later call.
            controller.stateListener = listener;
        }

        /**
         * Unbind devices
         * 解绑定设备。<br>
         *
         * @param devices The device list.
         * @return The result
         */
        public static BLBindDeviceResult unbindDevices(ArrayList<BLDNADevice> devices) {
            BLControllerCore controller = BLLet.getInstance();

            if (controller == null) {
                return null;
            }

            // The caller's list goes to the core as given; bindDevices takes the same path.
            return controller.unbindDevices(devices);
        }

        /**
         * Bind devices
         * 绑定设备。<br>
         *
         * @param devices     The devices to be bind
         * @return The result
         */
        public static BLBindDeviceResult bindDevices(ArrayList<BLDNADevice> devices) {
            BLControllerCore controller = BLLet.getInstance();

            if (controller == null) {
                return null;
            }

            // bindDevice wraps one device in a list to reach this same core call.
            return controller.bindDevices(devices);
        }

        /**
         * Gets profile string.<br>
         * 获取到设备ID和相对应描述文件的方法。<br>
         *
         * @param deviceId      The device ID
         * @param profileFileName The path of the profile file
         * @return The result
         */
        public static BLProfileStringResult getProfileStringBy(String deviceId, String profileFileName) {
            BLControllerCore controller = BLLet.getInstance();

            if (controller == null) {
                return null;
            }

            // Passing a file name lets the profile be read from that file; with null this behaves
            // like getProfileStringAlt.
            return controller.queryProfileString(deviceId, profileFileName);
        }

        /**
         * Query the status of the device.
         * 查询设备是否在线。<br>
         *
         * @param device The device
         * @return The result, 2 is online , 3 is offline
         */
        public static int queryDeviceOnline(String device) {
            BLControllerCore controller = BLLet.getInstance();

            if (controller == null) {
                return 0;
            }

            // The debug lines mark the start and end of the blocking control call.
            BLCommonTools.debug("Controller queryDeviceRemoteState start");
            // Sends the "dev_online" command with no sub-device id, no data and no config param.
            BLControllerDNAControlResult controlResult = controller.dnaControl(device, null, null, "dev_online", null);
            BLCommonTools.debug("Controller queryDeviceRemoteState end");

            // Result codes: 2 only when the call status is 0 and the reply holds "online" true; 3
            // for every other reply, including a failed call or a missing key, since optBoolean
            // defaults to false; 0 only when the core is absent. For example, status 0 with data
            // {"online":false} gives 3.
            if (controlResult.getStatus() == 0) {
                JSONObject data = controlResult.getData();
                return data != null && data.optBoolean("online") ? 2 : 3;
            }

            return 3;
        }

        /**
         * Sets network callback.
         * 注册网络事件回调监听。<br>
         *
         * @param callback the callback
         */
        public static void setNetworkCallback(NetworkCallback callback) {
            BLControllerCore bLetControllerCore = BLLet.getInstance();

            if (bLetControllerCore == null) {
                return;
            }

            // The callback goes to the core's NetworkAPI object, which init obtains from
            // NetworkAPI.getInstanceBLNetwork.
            bLetControllerCore.networkApi.setNetworkCallback(callback);
        }

        /**
         * Bind device, single device binding
         * 绑定设备（单个设备绑定）。<br>
         *
         * @param device The devcie
         * @return The result
         */
        public static BLBindDeviceResult bindDevice(BLDNADevice device) {
            BLControllerCore bLetControllerCore = getInstance();

            if (bLetControllerCore == null) {
                return null;
            }

            // A list sized 1 lets single and multi-device binding share the core's bindDevices.
            ArrayList<BLDNADevice> list = new ArrayList<BLDNADevice>(1);
            list.add(device);

            return bLetControllerCore.bindDevices(list);
        }

        /**
         * 根据设备获取sub设备基本信息
         *
         * @param deviceId The device ID
         * @param subdevice The sub-device ID
         */
        public static BLSubdevResult getSubdevList(String deviceId, String subdevice) {
            BLControllerCore bLetControllerCore = getInstance();

            if (bLetControllerCore == null) {
                return null;
            }

            // Both ids go to the core's querySubdev unchanged.
            return bLetControllerCore.querySubdev(deviceId, subdevice);
        }

        /**
         * Send control data to device
         * 向周边设备发送控制数据。<br>
         *
         * @param deviceId The device Id
         * @param ctrlData Control data
         */
        public static BLBaseResult sendControl(String deviceId, String ctrlData) {
            BLControllerCore controller = getInstance();

            if (controller == null) {
                return null;
            }

            // The cast picks the core overload with a config param, here null;
            // sendControlWithParam is the same call with the caller's param.
            return controller.sendControl(deviceId, ctrlData, (BLConfigParam) null);
        }

        /**
         * Send control data to device
         * 向周边设备发送控制数据。<br>
         *
         * @param deviceId The device Id
         * @param ctrlData Control data
         * @param configParam The config params
         */
        public static BLBaseResult sendControlWithParam(String deviceId, String ctrlData, BLConfigParam configParam) {
            BLControllerCore controller = getInstance();

            if (controller == null) {
                return null;
            }

            // Same core sendControl as the two-argument form, with the caller's config param
            // passed through.
            return controller.sendControl(deviceId, ctrlData, configParam);
        }

        /**
         * Query device status
         * 获取到相对应的设备的状态信息的方法。<br>
         *
         * @param devices The devices to query
         * @return the device status
         */
        public static BLQueryDeviceStatusResult queryDeviceStatus(ArrayList<BLDNADevice> devices) {
            BLControllerCore controller = BLLet.getInstance();

            if (controller == null) {
                return null;
            }

            // The whole list is handed to the core in one call, so status for several devices
            // comes back in a single result.
            return controller.queryDeviceStatus(devices);
        }

        /**
         * Get the directory of the resource
         *
         * @return The dir of the resouce
         */
        public static String getResourceDir() {
            // Reads the static field on BLFileStorageUtils directly, with no core check.
            return BLFileStorageUtils.resourceDir;
        }

        /**
         * Configure the device
         * 设备配置匹配。<br>
         *
         * @param cfgParam    The device config param
         * @param rcd Passed on to the core, -1 when not given
         * @return The configure result
         */
        public static BLDeviceConfigResult configureDevice(BLDeviceConfigParam cfgParam, int rcd) {
            BLControllerCore controller = BLLet.getInstance();

            if (controller == null) {
                return null;
            }

            // rcd goes to the core unchanged; the one-argument overload passes -1.
            return controller.configureDevice(cfgParam, rcd);
        }

        /**
         * Gets task data.
         * 获取任务组信息。<br>
         *
         * @param deviceId The device ID
         * @param lid   The sub-device ID
         * @param type      The type of the data
         * @param index     The index
         * @return The task data
         */
        public static BLTaskDataResult getTaskData(
                String deviceId, String lid, int type, int index) {
            BLControllerCore controller = BLLet.getInstance();

            if (controller == null) {
                return null;
            }

            // Forwards all four values with a null config param; getTaskDataWithParam is the same
            // call with the caller's param.
            return controller.getTaskData(deviceId, lid, type, index, null);
        }

        /**
         * Query task group information
         * 查询任务组信息。<br>
         *
         * @param deviceId The device ID
         * @param lid   The sub-device ID
         */
        public static BLQueryTaskResult queryTask(String deviceId, String lid) {
            BLControllerCore controller = BLLet.getInstance();

            if (controller == null) {
                return null;
            }

            // Same core queryTask as queryTaskWithParam, with a null config param.
            return controller.queryTask(deviceId, lid, null);
        }

        /**
         * 获取对应设备的Profile
         *
         * @param deviceId      device ID
         * @param profileFileName  the profile file path.
         * @return the profile.
         */
        public static BLProfileStringResult getProfileStringFor(String deviceId, String profileFileName) {
            BLControllerCore controller = getInstance();

            if (controller == null) {
                return null;
            }

            // The file name may be null, which is how getProfileString reaches this same core
            // method.
            return controller.getProfileString(deviceId, profileFileName);
        }

        /**
         * Configure device
         * 设备配置匹配。<br>
         *
         * @param cfgParam The device configuration parameters
         */
        public static BLDeviceConfigResult configureDevice(BLDeviceConfigParam cfgParam) {
            BLControllerCore controller = BLLet.getInstance();

            if (controller == null) {
                return null;
            }

            // -1 is the rcd value used when the caller gives none; the two-argument overload
            // forwards its own.
            return controller.configureDevice(cfgParam, -1);
        }

        /**
         * Download the UI of the device
         *
         * @param deviceId      The device ID
         */
        public static BLDownloadUIResult getDownloadUi(String deviceId) {
            BLControllerCore controller = BLLet.getInstance();

            if (controller == null) {
                return null;
            }

            // The core's downloadUI does the download; this only adds the null-core guard.
            return controller.downloadUI(deviceId);
        }

        /**
         * Gets the path of resource cache.<br>
         * 获取到资源存储路径的方法。<br>
         *
         * @return The path
         */
        public static String getCacheDir() {
            // Reads the static field on BLFileStorageUtils directly, with no core check.
            return BLFileStorageUtils.cacheDir;
        }

        /**
         * Send control to device
         * 向周边设备发送控制数据。<br>
         *
         * @param deviceId The device ID
         * @param lid   The sub-device ID.
         * @param data      The control params
         * @return The decoded control data, or null
         */
        public static byte[] sendStdDataControl(String deviceId, String lid, BLStdControlParam data) {
            BLControllerCore controller = getInstance();

            if (controller == null) {
                return null;
            }

            // The param is first turned into the core's control-data string, then sent as a
            // "dev_data" command with no config param.
            String stdData = BLControllerCore.toControlData(data);
            BLControllerDNAControlResult controlResult =
                    controller.dnaControl(deviceId, lid, stdData, "dev_data", null);

            // A null or failed result, or a reply without data, ends in null, so null does not
            // tell these cases apart.
            if (controlResult != null && controlResult.succeed()) {
                JSONObject obj = controlResult.getData();

                if (obj != null) {
                    String data1 = obj.optString("ctrldata");

                    if (data1 != null) {
                        // The reply carries the control data as Base64 text under "ctrldata",
                        // without line breaks.
                        return Base64.decode(data1, Base64.NO_WRAP);
                    }
                }
            }

            return null;
        }

        /**
         * 同步获取到用户登录结果。<br>
         */
        public static BLBaseResult getLoginResult() {
            BLControllerCore controller = getInstance();

            if (controller == null) {
                return null;
            }

            // The core's getLoginResult supplies the result; this only adds the null-core guard.
            return controller.getLoginResult();
        }

        /**
         * 根据设备ID和子设备ID查询到相对应的子设备信息的方法。<br>
         *
         * @param deviceId The device ID
         * @param lid   The sub-device ID
         * @return 子设备信息{@link BLSubdevResult}
         */
        public static BLSubdevResult getSubdevInfo(String deviceId, String lid) {
            BLControllerCore controller = getInstance();

            if (controller == null) {
                return null;
            }

            // Both ids go to the core's getSubdevInfo unchanged.
            return controller.getSubdevInfo(deviceId, lid);
        }

        /**
         * Pair the device with the given config param.<br>
         *
         * @param device       The device
         * @param configParam The config param
         * @return The pair result
         */
        public static BLPairResult pairDeviceWithParam(BLDNADevice device, BLConfigParam configParam) {
            BLControllerCore controller = getInstance();

            if (controller == null) {
                return null;
            }

            // The caller's config param reaches the core's pair; the other pair methods pass null
            // here.
            return controller.pair(device, configParam);
        }

        /**
         * Add devices to controller core
         * 添加设备到SDK。<br>
         *
         * @param devices A list contain devices to be added to controller core
         */
        public static void addDevices(ArrayList<BLDNADevice> devices) {
            BLControllerCore controller = getInstance();

            if (controller == null) {
                return;
            }

            // The caller's list goes to the core as given; addDevice wraps one device to reach the
            // same call.
            controller.addDevices(devices);
        }

        /**
         * Add device to controller core
         * 添加设备到SDK。<br>
         *
         * @param device The device to be added to controller core
         */
        public static void addDevice(BLDNADevice device) {
            BLControllerCore controller = BLLet.getInstance();

            if (controller == null) {
                return;
            }
            // The one-device list keeps single adds on the same core path as addDevices.
            ArrayList<BLDNADevice> list = new ArrayList<BLDNADevice>(1);
            list.add(device);
            controller.addDevices(list);
        }

        /**
         * A synchronous method to get current version of a specified device.<br>
         * 同步获取到设备的固件的版本信息的方法。<br>
         *
         * @param deviceId        The device ID
         * @param configParam The config param
         */
        public static BLFirmwareVersionResult getFirmwareVersionWith(
                String deviceId, BLConfigParam configParam) {
            BLControllerCore controller = BLLet.getInstance();

            if (controller == null) {
                return null;
            }

            // Same core call as getFirmwareVersion, but with the caller's config param instead of
            // null.
            return controller.getFirmwareVersion(deviceId, configParam);
        }

        /**
         * 根据id值去查询子任务组信息。<br>
         *
         * @param deviceId             The device ID
         * @param lid  The sub-device ID
         * @param configParam          The config param
         */
        public static BLQueryTaskResult queryTaskWithParam(
                String deviceId, String lid, BLConfigParam configParam) {
            BLControllerCore controller = BLLet.getInstance();

            if (controller == null) {
                return null;
            }

            // Same core call as the two-id queryTask, with the caller's config param instead of
            // null.
            return controller.queryTask(deviceId, lid, configParam);
        }

        /**
         * Remove the downloaded UI scripts
         *
         * @param name The name of the UI scripts
         */
        public static void removeScript(String name) {
            BLControllerCore bLetControllerCore = BLLet.getInstance();

            if (bLetControllerCore == null) {
                return;
            }

            // Removes the entry named by the argument from the core's scriptStore.
            bLetControllerCore.scriptStore.remove(name);
        }

        /**
         * Get the task data
         *
         * @param deviceId             The device id
         * @param lid   The sub device id
         * @param type                 The task type
         * @param index                Task data index
         * @param configParam          The config param
         */
        public static BLTaskDataResult getTaskDataWithParam(
                String deviceId, String lid, int type, int index, BLConfigParam configParam) {
            BLControllerCore controller = BLLet.getInstance();

            if (controller == null) {
                return null;
            }

            // All four task values and the caller's config param go to the core's getTaskData
            // unchanged.
            return controller.getTaskData(deviceId, lid, type, index, configParam);
        }

        /**
         * 同步为设备配网的方法。<br>
         *
         * @param ssid    路由或者热点SSID（WIFI名称）
         * @param password   路由或者热点密码（WIFI密码）
         * @param workType       设备配网模式
         * @param configParam 设备配网参数
         * @return 设备配网结果{@link BLAPConfigResult}
         */
        public static BLAPConfigResult startAPConfig(
                String ssid, String password, int workType, BLConfigParam configParam) {
            BLControllerCore controller = BLLet.getInstance();

            if (controller == null) {
                return null;
            }

            // The SSID, password, work type and config param go to the core's apConfig as given.
            return controller.apConfig(ssid, password, workType, configParam);
        }

        /**
         * Query resource version
         *
         * @param resources The list of the resources
         */
        public static BLQueryResoureVersionResult queryResourceVersions2(List<String> resources) {
            BLControllerCore controller = BLLet.getInstance();

            if (controller == null) {
                return null;
            }

            // Goes to the core's queryResourceVersionList with the caller's list;
            // queryResourceVersionList(String) wraps a single name for the same call.
            return controller.queryResourceVersionList(resources);
        }

        /**
         * 获取可用网络的列表的方法。<br>
         *
         * @param type 网络类型
         * @return The result
         */
        public static BLGetAPListResult getApList(int type) {
            BLControllerCore controller = BLLet.getInstance();

            if (controller == null) {
                return null;
            }

            // The network type is forwarded unchanged to the core's getAPList.
            return controller.getAPList(type);
        }

        /**
         * Download UI scripts file
         *
         * @param name The file name
         * @return The result
         */
        public static BLDownloadScriptResult getScript(String name) {
            BLControllerCore bLetControllerCore = BLLet.getInstance();

            if (bLetControllerCore == null) {
                return null;
            }

            // The core's downloadScript fetches the script named by the argument; removeScript
            // drops entries from the core's scriptStore by the same kind of name.
            return bLetControllerCore.downloadScript(name);
        }

        /**
         * 向周边设备发送控制数据。<br>
         *
         * @param deviceId The device ID
         * @param lid   The sub-device ID
         * @param data      The control param
         * @param configParam  Config Pram
         */
        public static BLStdControlResult sendStdControl(
                String deviceId, String lid, BLStdControlParam data, BLConfigParam configParam) {
            BLControllerCore controller = BLLet.getInstance();

            if (controller == null) {
                return null;
            }

            // The control param is passed as an object and converted inside the core's stdControl,
            // whereas sendStdDataControl converts it here with toControlData.
            return controller.stdControl(deviceId, lid, data, configParam);
        }

        /**
         * Gets device list of gateway<br>
         * 根据id值去分页获取到子设备列表<br>
         *
         * @param deviceId The device ID
         * @param lid   The sub-device ID
         * @param index     The index of getting the sub-device list
         * @param size      The size of the sub-device list you get
         * @return 子设备列表{@link BLSubDevListResult}
         */
        public static BLSubDevListResult getSubdevListPage(
                String deviceId, String lid, int index, int size) {
            BLControllerCore controller = BLLet.getInstance();

            if (controller == null) {
                return null;
            }

            // Index and size page through the gateway's sub-device list; both are forwarded
            // unchanged.
            return controller.getSubdevListPage(deviceId, lid, index, size);
        }

        /**
         * 获取设备时间的方法。<br>
         *
         * @param deviceId        The device ID
         * @param configParam The config param
         */
        public static BLDeviceTimeResult getDeviceTimeWith(String deviceId, BLConfigParam configParam) {
            BLControllerCore controller = BLLet.getInstance();

            if (controller == null) {
                return null;
            }

            // Same core call as getDeviceTime, but with the caller's config param.
            return controller.getDeviceTime(deviceId, configParam);
        }

        /**
         * Sets the timing task
         * 设置定时任务组。<br>
         *
         * @param deviceId The device ID
         * @param lid   The sub-device ID
         * @param count     The task index
         * @param modifyAll Whether to modify all
         * @param timer     The information of the task
         * @param day       The task data
         * @param configParam  Task config
         * @return 设置结果{@link BLQueryTaskResult}
         */
        public static BLQueryTaskResult setTimerTask(
                String deviceId, String lid, int count, boolean modifyAll,
                BLTimerInfo timer, BLStdData day, BLConfigParam configParam) {
            BLControllerCore controller = BLLet.getInstance();

            if (controller == null) {
                return null;
            }

            // All seven arguments go to the core unchanged; the overload without a config param
            // passes null in its place.
            return controller.setTimerTask(deviceId, lid, count, modifyAll, timer, day, configParam);
        }

        /**
         * Set timing task
         * 设置定时任务组。<br>
         *
         * @param deviceId The device ID
         * @param lid   The sub-device ID
         * @param count     Task index
         * @param modifyAll Whether to modify all
         * @param timer     The information of the task
         * @param day       The task data
         * @return 设置结果{@link BLQueryTaskResult}
         */
        public static BLQueryTaskResult setTimerTask(
                String deviceId, String lid, int count, boolean modifyAll,
                BLTimerInfo timer, BLStdData day) {
            BLControllerCore controller = BLLet.getInstance();

            if (controller == null) {
                return null;
            }

            // Same core setTimerTask as the overload above, with a null config param.
            return controller.setTimerTask(deviceId, lid, count, modifyAll, timer, day, null);
        }

        /**
         * 设置周期任务的方法。<br>
         *
         * @param deviceId The device ID
         * @param lid   The sub-device ID
         * @param modifyAll Whether to modify all
         * @param period    The info of the period
         * @param day       The task data
         * @param configParam  Period task config
         * @return 设置结果{@link BLQueryTaskResult}
         */
        public static BLQueryTaskResult setPeriodTask(
                String deviceId, String lid, boolean modifyAll,
                BLPeriodInfo period, BLStdData day, BLConfigParam configParam) {
            BLControllerCore controller = BLLet.getInstance();

            if (controller == null) {
                return null;
            }

            // The period info and task data go to the core with the caller's config param; the
            // overload below passes null.
            return controller.setPeriodTask(deviceId, lid, modifyAll, period, day, configParam);
        }

        /**
         * Set periodic task
         * 设置周期任务。<br>
         *
         * @param deviceId The device ID
         * @param lid   The sub-device ID
         * @param modifyAll Whether to modify all
         * @param period    The info of the period
         * @param day       The task data
         * @return 设置结果{@link BLQueryTaskResult}
         */
        public static BLQueryTaskResult setPeriodTask(
                String deviceId, String lid, boolean modifyAll,
                BLPeriodInfo period, BLStdData day) {
            BLControllerCore controller = BLLet.getInstance();

            if (controller == null) {
                return null;
            }

            // Same core setPeriodTask with a null config param.
            return controller.setPeriodTask(deviceId, lid, modifyAll, period, day, null);
        }

        /**
         * Set the loop task
         * 设置循环任务组。<br>
         *
         * @param deviceId The device ID
         * @param lid   The sub-device ID
         * @param count     Task index
         * @param modifyAll Whether to modify all
         * @param cycle     The info of the cycle
         * @param trueData  The first task data
         * @param falseData The second task data
         * @param configParam  Cycle task config
         * @return 设置结果{@link BLQueryTaskResult}
         */
        public static BLQueryTaskResult setCycleTask(
                String deviceId, String lid, int count, boolean modifyAll,
                BLCycleInfo cycle, BLStdData trueData,
                BLStdData falseData, BLConfigParam configParam) {
            BLControllerCore controller = BLLet.getInstance();

            if (controller == null) {
                return null;
            }

            // trueData and falseData are passed in that order, so swapping them swaps the two task
            // data of the cycle.
            return controller.setCycleTask(
                    deviceId, lid, count, modifyAll, cycle, trueData, falseData, configParam);
        }

        /**
         * Set the loop task
         * 设置循环任务组。<br>
         *
         * @param deviceId The device ID
         * @param lid   The sub-device ID
         * @param count     Task index
         * @param modifyAll Whether to modify all
         * @param cycle     The info of the cycle
         * @param trueData  The first task data
         * @param falseData The second task data
         * @return 设置结果{@link BLQueryTaskResult}
         */
        public static BLQueryTaskResult setCycleTask(
                String deviceId, String lid, int count, boolean modifyAll,
                BLCycleInfo cycle, BLStdData trueData, BLStdData falseData) {
            BLControllerCore controller = BLLet.getInstance();

            if (controller == null) {
                return null;
            }

            // Same core setCycleTask as the overload above, with a null config param.
            return controller.setCycleTask(
                    deviceId, lid, count, modifyAll, cycle, trueData, falseData, null);
        }

        /**
         * 查询定时任务组的方法。<br>
         *
         * @param deviceId             The device ID
         * @param lid   The sub-device ID
         * @param count                The task index
         * @param type                 The task type
         * @param configParam          The config pram
         */
        public static BLQueryTaskResult queryTask(
                String deviceId, String lid, int count, int type, BLConfigParam configParam) {
            BLControllerCore controller = BLLet.getInstance();

            if (controller == null) {
                return null;
            }

            // Goes to the core's queryTaskByType, not the queryTask used by the two-id overloads,
            // because count and type pick the task.
            return controller.queryTaskByType(deviceId, lid, count, type, configParam);
        }

        /**
         * A synchronous method to query current version of a specified device.<br>
         * 同步查询相对应设备的固件版本信息的方法。<br>
         *
         * @param deviceId The device ID
         * @param lid   The sub-device ID
         * @param configParam  Config Param
         */
        public static BLFirmwareVersionResult getFirmwareVersionFor(
                String deviceId, String lid, BLConfigParam configParam) {
            BLControllerCore controller = getInstance();

            if (controller == null) {
                return null;
            }

            // Unlike getFirmwareVersion, this passes a sub-device id and goes to the core's
            // getFirmwareVersionFor.
            return controller.getFirmwareVersionFor(deviceId, lid, configParam);
        }

        /**
         * 通过id值查询子任务组信息。<br>
         *
         * @param deviceId             The device ID
         * @param lid   The sub-device ID
         * @param count                The task index
         * @param type                 The task type
         */
        public static BLQueryTaskResult queryTask(String deviceId, String lid, int count, int type) {
            BLControllerCore controller = BLLet.getInstance();

            if (controller == null) {
                return null;
            }

            // Same core queryTaskByType as the overload above, with a null config param.
            return controller.queryTaskByType(deviceId, lid, count, type, null);
        }

        /**
         * 查询资源版本的方法。<br>
         *
         * @param list 资源ID列表
         */
        public static BLQueryResoureVersionResult queryResourceVersions(List<String> list) {
            BLControllerCore controller = BLLet.getInstance();

            if (controller == null) {
                return null;
            }

            // The caller's list goes to the core's queryResourceVersions; queryResourceVersion
            // wraps a single name for the same call.
            return controller.queryResourceVersions(list);
        }

        /** 添加子设备方法。<br> */
        public static BLSubdevResult addSubdevice(String deviceId, BLDNADevice device) {
            BLControllerCore controller = BLLet.getInstance();

            if (controller == null) {
                return null;
            }

            // The two-argument form reaches the core's addSubdevice with only the gateway id and
            // device.
            return controller.addSubdevice(deviceId, device);
        }

        /** 添加子设备方法。<br> */
        public static BLSubdevResult addSubdevice(
                String deviceId, String lid, String cmd, BLDNADevice device) {
            BLControllerCore controller = BLLet.getInstance();

            if (controller == null) {
                return null;
            }

            // This form also passes a sub-device id and a command string to the core's
            // four-argument addSubdevice.
            return controller.addSubdevice(deviceId, lid, cmd, device);
        }

        /**
         * 添加一个子设备到指定的网关设备的方法。<br>
         *
         * @param deviceId The device ID
         * @param lid   The sub-device ID
         */
        public static BLSubDevAddResult addSubDevice(String deviceId, String lid) {
            BLControllerCore controller = BLLet.getInstance();

            if (controller == null) {
                return null;
            }

            // Unlike the addSubdevice methods, this calls the core's addSubdevToGateway and
            // returns a BLSubDevAddResult.
            return controller.addSubdevToGateway(deviceId, lid);
        }

        /** 设置子设备方法。<br> */
        public static BLSubdevResult setSubdevice(
                String deviceId, String lid, String cmd, boolean match, short config) {
            BLControllerCore controller = BLLet.getInstance();

            if (controller == null) {
                return null;
            }

            // All five values, including the short config, go to the core's setSubdevice
            // unchanged.
            return controller.setSubdevice(deviceId, lid, cmd, match, config);
        }

        /**
         * 根据id值获取到相对应的子设备分页列表的方法。<br>
         *
         * @param deviceId The device ID
         * @param index     The index of the sub-device
         * @param size      Sub-device size
         */
        public static BLSubDevListResult getSubdevListByPage(String deviceId, int index, int size) {
            BLControllerCore controller = BLLet.getInstance();

            if (controller == null) {
                return null;
            }

            // Unlike getSubdevListPage, this takes no sub-device id and calls the core's
            // getSubdevListByPage.
            return controller.getSubdevListByPage(deviceId, index, size);
        }

        /**
         * Gets IR code data<br>
         * 获取到红外码库数据的方法。<br>
         *
         * @param deviceId  The device ID
         * @param params    IR code config
         * @return IR code data
         */
        public static BLIRCodeDataResult getIRCodeData(
                String deviceId, BLQueryIRCodeParams params) {
            BLControllerCore controller = BLLet.getInstance();

            if (controller == null) {
                return null;
            }

            // The query params go to the core's getIRCodeData as given.
            return controller.getIRCodeData(deviceId, params);
        }

        /**
         * Gets the base body result.<br>
         *
         * @param deviceId The device ID
         * @param lid   The sub-device ID
         * @param cmd  The cmd
         * @param status    Passed on to the core
         * @param statusList    Passed on to the core
         */
        public static BLBaseBodyResult getBaseBody(String deviceId, String lid,
                                                   String cmd, String status, String statusList) {
            BLControllerCore controller = BLLet.getInstance();

            if (controller == null) {
                return null;
            }

            // Both status strings go to the core's getBaseBody unchanged; this only adds the
            // null-core guard.
            return controller.getBaseBody(deviceId, lid, cmd, status, statusList);
        }

        /**
         * Send controller
         *
         * @param deviceId                 :target device id
         * @param lid   :target sub device id
         * @param data       :std data
         * @param configParam          :send config param
         */
        public static BLStdControlResult sendControl(
                String deviceId, String lid, String data, BLConfigParam configParam) {
            BLControllerCore controller = getInstance();

            if (controller == null) {
                return null;
            }

            // Sends the caller's data string unchanged as a "dev_ctrl" command, with the given
            // config param.
            BLControllerDNAControlResult controlResult =
                    controller.dnaControl(deviceId, lid, data, "dev_ctrl", configParam);

            // Message and status are copied whatever the outcome, so a failed call still reports
            // the core's code and text.
            BLStdControlResult result = new BLStdControlResult();
            result.setMsg(controlResult.getMsg());
            result.setStatus(controlResult.getStatus());

            // The reply data is parsed with parseStdData only on success; after a failure the
            // result's data stays unset.
            if (controlResult.succeed()) {
                result.setData(BLControllerCore.parseStdData(controlResult.getData()));
            }

            return result;
        }

        /**
         * Send control data
         *
         * @param deviceId                   :target device id
         * @param lid   :target sub device id
         * @param command        : passed on to the core
         * @param data        : passed on to the core
         * @param cfgParam             :send config param
         */
        public static String sendDataControl(
                String deviceId, String lid, String command, String data, BLConfigParam cfgParam) {
            BLControllerCore controller = getInstance();

            if (controller == null) {
                return null;
            }

            // Command and data are forwarded as given, and the core's string reply is returned
            // without parsing.
            return controller.sendDataControl(deviceId, lid, command, data, cfgParam);
        }

        /**
         * Send controller
         *
         * @param deviceId                 :target device id
         * @param lid   :target sub device id
         * @param data        :std data
         */
        public static BLStdControlResult sendStdControl(
                String deviceId, String lid, BLStdControlParam data) {
            BLControllerCore controller = getInstance();

            if (controller == null) {
                return null;
            }

            // Same core stdControl as the four-argument sendStdControl, with a null config param.
            return controller.stdControl(deviceId, lid, data, null);
        }

        /**
         * Transmissive control.<br>
         * 透传控制方式。<br>
         *
         * @param device The device ID
         * @param lid The sub-device ID
         * @param data Control data
         * @param configParam Config param
         */
        public static BLPassthroughResult passthrough(
                String device, String lid, byte[] data, BLConfigParam configParam) {
            BLControllerCore controller = getInstance();

            if (controller == null) {
                return null;
            }

            // The raw bytes go to the core's passthrough unchanged.
            return controller.passthrough(device, lid, data, configParam);
        }

        /**
         * Transmissive control.<br>
         * 透传控制方式。<br>
         *
         * @param deviceId The device ID
         * @param lid The sub-device number
         * @param data Control data
         */
        public static BLPassthroughResult passthrough(String deviceId, String lid, byte[] data) {
            // Delegates to the four-argument form with a null config param, so both share one path
            // and its null-core guard.
            return passthrough(deviceId, lid, data, null);
        }

        /**
         * A synchronous method to upgrade a specified device.<br>
         * 同步升级设备固件方法。<br>
         *
         * @param deviceId The device ID
         * @param lid   The sub-device number
         * @param autoload      Passed on to the core
         * @param configParam  Config param
         * @return 升级结果{@link BLUpdateDeviceResult}
         */
        public static BLUpdateDeviceResult updateDevice(
                String deviceId, String lid, boolean autoload, BLConfigParam configParam) {
            BLControllerCore controller = getInstance();

            if (controller == null) {
                return null;
            }

            // All four values, including autoload, go to the core's updateDevice unchanged.
            return controller.updateDevice(deviceId, lid, autoload, configParam);
        }

        /**
         * A synchronous method to upgrade a specified device.<br>
         * 同步升级设备固件方法。<br>
         *
         * @param deviceId The device ID
         * @param lid   The sub-device number
         * @param autoload      Passed on to the core
         * @return 升级结果{@link BLUpdateDeviceResult}
         */
        public static BLUpdateDeviceResult updateDevice(
                String deviceId, String lid, boolean autoload) {
            BLControllerCore controller = getInstance();

            if (controller == null) {
                return null;
            }

            // Same core updateDevice as the overload above, with a null config param.
            return controller.updateDevice(deviceId, lid, autoload, null);
        }
    }

    /**
     * 获取到BLLet内部的sdk版本的方法。<br>
     *
     * @return The string version of BLLet
     */
    public static String getVersion() {
        // Returns the constant, the same version string that init logs when it starts.
        return SDK_VERSION;
    }

    /**
     * The single shared core. init creates it and release clears it; every Controller method reads
     * it through getInstance.
     */
    public static BLControllerCore instance;

    /**
     * 获取到控制器核心的方法。<br>
     *
     * @return The core, or null before init
     */
    public static BLControllerCore getInstance() {
        // No lazy creation: this returns null before init and after release.
        return instance;
    }

    /** Stops and drops the controller core. */
    public static void release() {
        // Discovery is stopped before the reference is dropped. A second call does nothing because
        // of the null check, and the core's shutdown is not called here.
        if (instance != null) {
            instance.stopDiscovery();
            instance = null;
        }

    }

    /**
     * Gets uid of the current user.
     * 获取到当前用户的唯一标识UID的方法。<br>
     *
     * @return 当前UID的码值
     */
    public static String getUid() {
        return userId;
    }

    /**
     * 获取到当前的License。<br>
     *
     * @return 当前License的码值
     */
    public static String getLicense() {
        return license;
    }

    /**
     * Gets lid of the current user.
     * 获取到当前用户的唯一标识LID的方法。<br>
     *
     * @return The LID of the current user
     */
    public static String getLoginId() {
        return loginId;
    }

    /**
     * Initializes the Let sdk with the LET_LICENSE and LET_CHANNEL meta data in AndroidManifest.xml of the project.
     * 初始化BLLet sdk时候的方法。在AndroidManifest.xml配置好LET_LICENSE和LET_CHANNEL元数据来初始化BLLet sdk。<br>
     *
     * @param context     当前的上下文Context
     * @param configParam sdk配置环境
     */
    public static void init(Context context, BLConfigParam configParam) {
        try {
            // Reads the app's manifest meta-data to find the license and channel values.
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);

            // A missing meta-data block or key throws NullPointerException out of init, since only
            // NameNotFoundException is caught below.
            if (appInfo.metaData == null) {
                throw new NullPointerException("Cannot found necessary meta data");
            }

            String licenseVal = appInfo.metaData.getString("LET_LICENSE");
            if (licenseVal == null) {
                throw new NullPointerException("Cannot found meta 'LET_LICENSE'");
            }

            String channelVal = appInfo.metaData.getString("LET_CHANNEL");

            if (channelVal == null) {
                throw new NullPointerException("Cannot found meta 'LET_CHANNEL'");
            }

            // Both values are present here, so the four-argument init does the actual setup.
            init(context, licenseVal, channelVal, configParam);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package itself cannot be found, the error is only passed to handleError and
            // the SDK is left uninitialised.
            BLCommonTools.handleError(e);
        }

    }

    /**
     * 初始化BLLet sdk时候的方法，在调用初始化的时候传入相对应的license值。<br>
     *
     * @param context     当前的上下文Context
     * @param license    应用的License
     * @param channel       分发渠道号
     * @param configParam sdk配置环境
     */
    public static void init(Context context, String license,
                            String channel, BLConfigParam configParam) {
        // Logs the version string as init starts.
        BLCommonTools.debug("2.7.1");

        // A null config is replaced by an empty BLConfigParam so that every lookup below can run.
        if (configParam == null) {
            configParam = new BLConfigParam();
        }

        // File storage is set up first, using the optional SDK_FILE_PATH setting; the native init
        // below reads BLFileStorageUtils.basePath from it.
        BLFileStorageUtils.init(context, configParam.get("SDK_FILE_PATH"));

        // An existing core is reused, so a second init updates context and settings on the same
        // object; the shown code clears none of its cached devices or listeners.
        if (instance == null) {
            instance = new BLControllerCore();
        }

        BLControllerCore controller = instance;

        controller.context = context;

        // config
        String strVal;
        // Each numeric setting is applied only when present. A value that fails Integer.parseInt
        // is passed to handleError and the core keeps its current value; for example, "abc" for
        // CONTROLLER_LOCAL_TIMEOUT leaves localTimeout unchanged.
        strVal = configParam.get("CONTROLLER_LOCAL_TIMEOUT");

        if (strVal != null) {
            try {
                controller.localTimeout = Integer.parseInt(strVal);
            } catch (Exception e) {
                BLCommonTools.handleError(e);
            }
        }

        // The remote timeout follows the same rule: set only when present and parseable.
        strVal = configParam.get("CONTROLLER_REMOTE_TIMEOUT");

        if (strVal != null) {
            try {
                controller.remoteTimeout = Integer.parseInt(strVal);
            } catch (Exception e) {
                BLCommonTools.handleError(e);
            }
        }

        // The send count follows the same present-and-parseable rule.
        strVal = configParam.get("CONTROLLER_SEND_COUNT");

        if (strVal != null) {
            try {
                controller.sendCount = Integer.parseInt(strVal);
            } catch (Exception e) {
                BLCommonTools.handleError(e);
            }
        }

        // The query count follows the same present-and-parseable rule.
        strVal = configParam.get("CONTROLLER_QUERY_COUNT");

        if (strVal != null) {
            try {
                controller.queryCount = Integer.parseInt(strVal);
            } catch (Exception e) {
                BLCommonTools.handleError(e);
            }
        }

        // The device config timeout follows the same present-and-parseable rule.
        strVal = configParam.get("CONTROLLER_DEVICE_CONFIG_TIMEOUT");

        if (strVal != null) {
            try {
                controller.deviceConfigTimeout = Integer.parseInt(strVal);
            } catch (Exception e) {
                BLCommonTools.handleError(e);
            }
        }

        // netMode later decides whether local control is on and whether the monitor and thread are
        // started, so a bad value leaves whatever mode the core already had.
        strVal = configParam.get("CONTROLLER_NETMODE");

        if (strVal != null) {
            try {
                controller.netMode = Integer.parseInt(strVal);
            } catch (Exception e) {
                BLCommonTools.handleError(e);
            }
        }

        // This level goes to BLCommonTools on the Java side; the native layer's level is read
        // separately below.
        strVal = configParam.get("CONTROLLER_LOG_LEVEL");

        if (strVal != null) {
            try {
                BLCommonTools.setLogLevel(Integer.parseInt(strVal));
            } catch (Exception e) {
                BLCommonTools.handleError(e);
            }
        }

        // The native log level is 4 when CONTROLLER_JNI_LOG_LEVEL is absent or cannot be parsed.
        int jniLogLevel = 4;
        strVal = configParam.get("CONTROLLER_JNI_LOG_LEVEL");

        if (strVal != null) {
            try {
                jniLogLevel = Integer.parseInt(strVal);
            } catch (Exception e) {
                BLCommonTools.handleError(e);
            }
        }

        // The script download version follows the same present-and-parseable rule.
        strVal = configParam.get("CONTROLLER_SCRIPT_DOWNLOAD_VERSION");

        if (strVal != null) {
            try {
                controller.scriptDownloadVersion = Integer.parseInt(strVal);
            } catch (Exception e) {
                BLCommonTools.handleError(e);
            }
        }

        // The core's license is set here whatever happens next; the static BLLet.license is set
        // only after the login info parses.
        controller.license = license;
        // network_api setup
        controller.networkApi = NetworkAPI.getInstanceBLNetwork(context);

        // controller setup
        JSONObject jsonObject = new JSONObject();
        // The native init gets one JSON object holding the file path, the native log level and a
        // localctrl flag.
        try {
            jsonObject.put("filepath", BLFileStorageUtils.basePath);
            jsonObject.put("loglevel", jniLogLevel);

            // localctrl is true only when netMode is 0; for example, netMode 1 sends
            // {"localctrl":false}.
            if (controller.netMode == 0) {
                jsonObject.put("localctrl", true);
            } else {
                jsonObject.put("localctrl", false);
            }
            String content = jsonObject.toString();
            BLCommonTools.debug("Controller init param: " + content);
            // The returned string is logged and not otherwise used, so init goes on to the steps
            // below whatever it contains.
            String strRet = controller.networkApi.SDKInit(content);
            BLCommonTools.debug("Controller init result: " + strRet);
        } catch (JSONException e) {
            // On a JSON error the native init is skipped, but the steps below still run.
            BLCommonTools.handleError(e);
        }

        // Only when netMode is not 0 are the status monitor, the controller thread and sdkConfig
        // set up; running is set true before the thread starts.
        if (controller.netMode != 0) {
            controller.statusMonitor = new DeviceStatusMonitor(controller, new ControllerStatusListener(controller));

            controller.running = true;
            controller.controllerThread = controller.new ControllerThread((byte) 0);
            controller.controllerThread.start();
            controller.sdkConfig = BLSdkConfig.getInstance();
        }

        // Login info is read from the core after setup and must be JSON; otherwise the exception
        // is printed and loginId, userId and BLLet.license keep their earlier values.
        String loginInfo = instance.getLoginInfo();
        try {
            JSONObject jsonObject1 = new JSONObject(loginInfo);
            // With null as the fallback, a missing "lid" or "uid" sets the field to null rather
            // than leaving it empty.
            loginId = jsonObject1.optString("lid", null);
            userId = jsonObject1.optString("uid", null);
            BLLet.license = license;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even when parsing failed, so BLApiUrls then gets the previous loginId, which is
        // empty on a first init.
        BLApiUrls.setLoginId(loginId);
    }
}
