// Stand-in for the EZVIZ open SDK (com.videogo): the real SDK is a vendor AAR with native code talking to EZVIZ's cloud, in no registry.
package com.videogo.openapi;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ezviz.sdk.configwifi.EZConfigWifiInfoEnum;
import com.ezviz.sdk.configwifi.ap.WiFiConnectResultListener;
import com.ezviz.sdk.configwifi.ap.WiFiConnectorAbstract;
import com.ezviz.sdk.configwifi.ap.WiFiConnectorFor29AndAbove;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraDiskInfo;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;
import com.videogo.openapi.bean.EZStorageStatus;
import com.videogo.wificonfig.APWifiConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The EZVIZ cloud as the account sees it: the cameras on it (putDevice, the camera's side) with
 * their storage partitions. Asking about a camera not on the account fails as the SDK does.
 * Also each camera's state (online, the verify code its video is encrypted with, talk and PTZ,
 * definition, the recordings on its card), devices on other accounts, and devices near the phone
 * waiting in access-point mode for their Wi-Fi (setApDevice), which the AP configuration joins to
 * the router and the platform in steps on the main looper. getInstance is null until initLib.
 */
public class EZOpenSDK {
    /** The SDK's error code for a device that is not on the account. */
    public static final int ERROR_DEVICE_NOT_EXIST = 120002;
    private static final EZOpenSDK instance = new EZOpenSDK();
    private final Map<String, List<EZStorageStatus>> devices = new ConcurrentHashMap<>();

    public static EZOpenSDK getInstance() {
        return application == null ? null : instance;
    }

    /** A camera on the account, with the status of each of its partitions (index 0, 1, ...); none for a camera without a card. */
    public static void putDevice(String serial, int... partitionStatuses) {
        List<EZStorageStatus> partitions = new ArrayList<>();
        for (int i = 0; i < partitionStatuses.length; i++) {
            EZStorageStatus status = new EZStorageStatus();
            status.setIndex(i);
            status.setStatus(partitionStatuses[i]);
            partitions.add(status);
        }
        instance.devices.put(serial, partitions);
    }

    public static void removeDevice(String serial) {
        instance.devices.remove(serial);
    }

    /** The camera's partitions, blocking as the SDK does. */
    public List<EZStorageStatus> getStorageStatus(String deviceSerial) throws BaseException {
        List<EZStorageStatus> partitions = deviceSerial == null ? null : devices.get(deviceSerial);
        if (partitions == null) {
            throw new BaseException("device " + deviceSerial + " is not on the account", ERROR_DEVICE_NOT_EXIST);
        }
        return new ArrayList<>(partitions);
    }

    /** How long a camera takes to format a partition. */
    public static final long FORMAT_MILLIS = 2000;
    private final java.util.Timer formatting = new java.util.Timer("EZOpenSDK formatting", true);

    /** Tells the camera to format the partition: it reports 3 (formatting), then 0 (good) once done; false for no such partition. */
    public boolean formatStorage(String deviceSerial, int partitionIndex) throws BaseException {
        for (EZStorageStatus partition : getStorageStatus(deviceSerial)) {
            if (partition.getIndex() == partitionIndex) {
                partition.setStatus(3);
                partition.setFormatRate(0);
                formatting.schedule(new java.util.TimerTask() {
                    @Override
                    public void run() {
                        partition.setStatus(0);
                        partition.setFormatRate(100);
                    }
                }, FORMAT_MILLIS);
                return true;
            }
        }
        return false;
    }

    /** The app key given to initLib; the stand-in checks no key (there is no EZVIZ cloud to ask). */
    private static Application application;
    private static String appKey;
    private static String accessToken;
    private static Handler main;
    private final Map<String, EZDeviceInfo> deviceInfos = new ConcurrentHashMap<>();
    private final Map<String, List<EZDeviceRecordFile>> records = new ConcurrentHashMap<>();
    /** Devices on other accounts, and devices on the platform on no account: serial to online. */
    private final Map<String, Boolean> otherAccounts = new ConcurrentHashMap<>();
    private final Map<String, Boolean> onNoAccount = new ConcurrentHashMap<>();
    /** Devices in access-point mode near the phone: serial to the hotspot they open. */
    private final Map<String, String> apDevices = new ConcurrentHashMap<>();
    /** Partitions being formatted (getCameraDiskInfoV2's view): serial to {partition, start uptime}. */
    private final Map<String, long[]> formats = new ConcurrentHashMap<>();
    private final Map<String, Integer> formatted = new ConcurrentHashMap<>();
    private final Object apConfigSteps = new Object();
    private WiFiConnectorAbstract apConnector;

    /** How long formatting a partition through formatDiskV2 takes. */
    public static final long FORMAT_V2_MILLIS = 10000;
    /** Card size, and what a second of recording takes of it. */
    public static final long CARD_BYTES = 32L << 30;
    public static final long RECORD_BYTES_PER_SECOND = 256L << 10;

    public static boolean initLib(Application app, String key) {
        application = app;
        appKey = key;
        return true;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    static Handler mainHandler() {
        if (main == null || main.getLooper() != Looper.getMainLooper()) {
            main = new Handler(Looper.getMainLooper());
        }
        return main;
    }

    /** The camera's state as the cloud keeps it (the camera's side); null for one not on the account. */
    public static EZDeviceInfo device(String serial) {
        if (serial == null || !instance.devices.containsKey(serial)) {
            return null;
        }
        return instance.deviceInfos.computeIfAbsent(serial, EZDeviceInfo::new);
    }

    /** A device on another account, online or not. */
    public static void putOtherAccountDevice(String serial, boolean online) {
        instance.otherAccounts.put(serial, online);
    }

    /**
     * A device near the phone in access-point mode, waiting for its Wi-Fi: its hotspot is the
     * prefix and serial, its password the prefix and verify code.
     */
    public static void putApDevice(String serial, String verifyCode, String hotspotPrefix) {
        String ssid = hotspotPrefix + serial;
        instance.apDevices.put(serial, ssid);
        WiFiConnectorAbstract.putHotspot(ssid, hotspotPrefix + verifyCode);
    }

    /** count recordings on the camera's card, each seconds long, one minute apart, from start on. */
    public static void putRecords(String serial, Calendar start, int seconds, int count) {
        List<EZDeviceRecordFile> list = instance.records.computeIfAbsent(serial, k -> Collections.synchronizedList(new ArrayList<>()));
        long from = start.getTimeInMillis() / 1000 * 1000; // recordings start on a whole second
        for (int i = 0; i < count; i++) {
            EZDeviceRecordFile file = new EZDeviceRecordFile();
            file.setStartTime(calendar(from));
            file.setStopTime(calendar(from + seconds * 1000L));
            list.add(file);
            from += (seconds + 60) * 1000L;
        }
    }

    static Calendar calendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    /** The recording on the camera's card that holds that moment; null for none (or no card, or not on the account). */
    public static EZDeviceRecordFile recordAt(String serial, long millis) {
        if (!hasReadableCard(serial)) {
            return null;
        }
        for (EZDeviceRecordFile file : new ArrayList<>(instance.records.getOrDefault(serial, Collections.emptyList()))) {
            if (file.getStartTime().getTimeInMillis() <= millis && millis < file.getStopTime().getTimeInMillis()) {
                return file;
            }
        }
        return null;
    }

    private static boolean hasReadableCard(String serial) {
        List<EZStorageStatus> partitions = serial == null ? null : instance.devices.get(serial);
        if (partitions == null) {
            return false;
        }
        for (EZStorageStatus partition : partitions) {
            if (partition.getStatus() == 0 || partition.getStatus() == 1) {
                return true;
            }
        }
        return false;
    }

    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        return onlineDevice(deviceSerial);
    }

    private static EZDeviceInfo onlineDevice(String serial) throws BaseException {
        EZDeviceInfo info = device(serial);
        if (info == null) {
            throw new BaseException("device " + serial + " is not on the account", ERROR_DEVICE_NOT_EXIST);
        }
        return info;
    }

    /**
     * Whether a device can be set up: no exception for one online on no account (it is on its Wi-Fi
     * already); 120002 unknown to the platform, 120023 offline on no account, 120029 offline on this
     * account, 120020 online on this account, 120022/120024 on another account online/offline.
     */
    public EZProbeDeviceInfoResult probeDeviceInfo(String deviceSerial, String deviceType) {
        EZDeviceInfo mine = device(deviceSerial);
        int code;
        if (mine != null) {
            code = mine.online ? 120020 : 120029;
        } else if (otherAccounts.containsKey(deviceSerial)) {
            code = otherAccounts.get(deviceSerial) ? 120022 : 120024;
        } else if (onNoAccount.containsKey(deviceSerial)) {
            if (onNoAccount.get(deviceSerial)) {
                return new EZProbeDeviceInfoResult(null);
            }
            code = 120023;
        } else {
            code = ERROR_DEVICE_NOT_EXIST;
        }
        return new EZProbeDeviceInfoResult(new BaseException("probe " + deviceSerial + " (" + deviceType + ")", code));
    }

    /**
     * Joins the phone to the device's hotspot, hands the device the router's Wi-Fi, and the device
     * comes onto the platform: infos at each step, 1 s apart, then success. Errors: 1 a parameter
     * missing, 2 the hotspot's password wrong, 4 no such hotspot near the phone.
     */
    public void startAPConfigWifiWithSsid(String routerSsid, String routerPassword, final String deviceSerial, String verifyCode,
                                          String hotspotSsid, String hotspotPassword, boolean autoConnect, final APWifiConfig.APConfigCallback callback) {
        stopAPConfigWifiWithSsid();
        final Handler handler = mainHandler();
        if (TextUtils.isEmpty(routerSsid) || TextUtils.isEmpty(deviceSerial) || TextUtils.isEmpty(verifyCode) || TextUtils.isEmpty(hotspotSsid)) {
            handler.postAtTime(() -> callback.OnError(1), apConfigSteps, SystemClock.uptimeMillis());
            return;
        }
        final WiFiConnectorAbstract connector = new WiFiConnectorFor29AndAbove();
        connector.setParam(application, hotspotSsid, hotspotPassword);
        connector.setListener(new WiFiConnectResultListener() {
            @Override
            public void onFailure(int errorCode) {
                callback.OnError(errorCode);
            }

            @Override
            public void onSuccess() {
                long now = SystemClock.uptimeMillis();
                callback.onInfo(EZConfigWifiInfoEnum.CONNECTED_TO_DEVICE.code, EZConfigWifiInfoEnum.CONNECTED_TO_DEVICE.description);
                handler.postAtTime(() -> callback.onInfo(EZConfigWifiInfoEnum.DEVICE_CONNECTED_TO_WIFI.code,
                        EZConfigWifiInfoEnum.DEVICE_CONNECTED_TO_WIFI.description), apConfigSteps, now + 1000);
                handler.postAtTime(() -> {
                    WiFiConnectorAbstract.removeHotspot(apDevices.remove(deviceSerial));
                    connector.stop();
                    onNoAccount.put(deviceSerial, true);
                    callback.onInfo(EZConfigWifiInfoEnum.CONNECTED_TO_PLATFORM.code, EZConfigWifiInfoEnum.CONNECTED_TO_PLATFORM.description);
                    callback.onSuccess();
                }, apConfigSteps, now + 2000);
            }
        });
        apConnector = connector;
        connector.start();
    }

    public void stopAPConfigWifiWithSsid() {
        mainHandler().removeCallbacksAndMessages(apConfigSteps);
        if (apConnector != null) {
            apConnector.stop();
            apConnector = null;
        }
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(deviceSerial, cameraNo);
    }

    public void releasePlayer(EZPlayer player) {
        player.release();
    }

    /** START turns the camera that way until STOP; a camera without PTZ or offline refuses. */
    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command, EZConstants.EZPTZAction action, int speed) throws BaseException {
        System.out.println("ezviz " + deviceSerial + " controlPTZ " + command + " " + action);
        EZDeviceInfo info = onlineDevice(deviceSerial);
        if (!info.online) {
            throw new BaseException("device " + deviceSerial + " is offline", ERROR_DEVICE_OFFLINE);
        }
        if (!info.supportPtz) {
            throw new BaseException("device " + deviceSerial + " has no PTZ", ERROR_NOT_SUPPORTED);
        }
        if (action == EZConstants.EZPTZAction.EZPTZActionSTART) {
            info.ptzMoving = command;
        } else if (info.ptzMoving == command) {
            info.ptzMoving = null;
        }
        return true;
    }

    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        EZDeviceInfo info = onlineDevice(deviceSerial);
        if (!info.online || EZConstants.EZVideoLevel.getVideoLevel(videoLevel) == null) {
            return false;
        }
        for (EZCameraInfo camera : info.getCameraInfoList()) {
            if (camera.getCameraNo() == cameraNo || cameraNo == 0) {
                camera.setVideoLevel(videoLevel);
            }
        }
        return true;
    }

    /**
     * The card's health, size and what the recordings take of it (in MB; a card being formatted is
     * not mounted, so it lists no volume), and the partition being formatted, or the one just
     * formatted (reported once).
     */
    public EZCameraDiskInfo getCameraDiskInfoV2(String deviceSerial) throws BaseException {
        List<EZStorageStatus> partitions = getStorageStatus(deviceSerial);
        finishFormat(deviceSerial);
        EZCameraDiskInfo info = new EZCameraDiskInfo();
        info.diskInfo_health_status = partitions.isEmpty() ? 2 : 0;
        for (EZStorageStatus partition : partitions) {
            if (partition.getStatus() == 1) {
                info.diskInfo_health_status = 1;
            }
        }
        long[] format = formats.get(deviceSerial);
        Integer done = formatted.remove(deviceSerial);
        if (!partitions.isEmpty() && format == null) {
            EZCameraDiskInfo.Volume volume = new EZCameraDiskInfo.Volume();
            volume.volume_diskNo = 1;
            volume.volume_capacity = CARD_BYTES >> 20;
            long used = 0;
            for (EZDeviceRecordFile file : new ArrayList<>(records.getOrDefault(deviceSerial, Collections.emptyList()))) {
                used += (file.getStopTime().getTimeInMillis() - file.getStartTime().getTimeInMillis()) / 1000 * RECORD_BYTES_PER_SECOND;
            }
            volume.volume_freeSize = Math.max(0, CARD_BYTES - used) >> 20;
            info.mVolumes.add(volume);
        }
        if (format != null || done != null) {
            EZCameraDiskInfo.Partition partition = new EZCameraDiskInfo.Partition();
            partition.partition_no = format != null ? (int) format[0] : done;
            partition.partition_status = format != null ? 1 : 2;
            partition.partition_processRate = format != null ? (int) ((SystemClock.uptimeMillis() - format[1]) * 100 / FORMAT_V2_MILLIS) : 100;
            info.mPartitions.add(partition);
        }
        return info;
    }

    /** Starts formatting the partition: it takes FORMAT_V2_MILLIS, and erases the card's recordings. */
    public boolean formatDiskV2(String deviceSerial, int partitionIndex) throws BaseException {
        List<EZStorageStatus> partitions = devices.get(deviceSerial);
        if (partitions == null) {
            throw new BaseException("device " + deviceSerial + " is not on the account", ERROR_DEVICE_NOT_EXIST);
        }
        if (partitionIndex < 0 || partitionIndex >= partitions.size() || formats.containsKey(deviceSerial)) {
            throw new BaseException("partition " + partitionIndex + " of " + deviceSerial + " can't be formatted now", ERROR_STORAGE_BUSY);
        }
        partitions.get(partitionIndex).setStatus(3);
        formatted.remove(deviceSerial);
        formats.put(deviceSerial, new long[]{partitionIndex, SystemClock.uptimeMillis()});
        return true;
    }

    private void finishFormat(String serial) {
        long[] format = formats.get(serial);
        if (format != null && SystemClock.uptimeMillis() - format[1] >= FORMAT_V2_MILLIS) {
            formats.remove(serial);
            List<EZStorageStatus> partitions = devices.get(serial);
            if (partitions != null && format[0] < partitions.size()) {
                partitions.get((int) format[0]).setStatus(0);
            }
            records.remove(serial);
            formatted.put(serial, (int) format[0]);
        }
    }

    /** The recordings on the camera's card that overlap the span, oldest first. */
    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo, Calendar startTime, Calendar endTime) throws BaseException {
        EZDeviceInfo info = onlineDevice(deviceSerial);
        if (!info.online) {
            throw new BaseException("device " + deviceSerial + " is offline", ERROR_DEVICE_OFFLINE);
        }
        finishFormat(deviceSerial);
        List<EZDeviceRecordFile> found = new ArrayList<>();
        if (!hasReadableCard(deviceSerial)) {
            return found;
        }
        for (EZDeviceRecordFile file : new ArrayList<>(records.getOrDefault(deviceSerial, Collections.emptyList()))) {
            if (file.getStopTime().after(startTime) && file.getStartTime().before(endTime)) {
                found.add(file);
            }
        }
        Collections.sort(found, (a, b) -> a.getStartTime().compareTo(b.getStartTime()));
        return found;
    }

    /** The account has no cloud storage: no recordings in the cloud. */
    public List<EZCloudRecordFile> searchRecordFileFromCloud(String deviceSerial, int cameraNo, Calendar startTime, Calendar endTime) throws BaseException {
        onlineDevice(deviceSerial);
        return new ArrayList<>();
    }

    /** The SDK's error codes the stand-in gives besides ERROR_DEVICE_NOT_EXIST. */
    public static final int ERROR_DEVICE_OFFLINE = 400003;
    public static final int ERROR_NOT_SUPPORTED = 160000;
    public static final int ERROR_STORAGE_BUSY = 160001;
}
