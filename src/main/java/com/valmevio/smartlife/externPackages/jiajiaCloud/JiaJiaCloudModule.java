/*
 * The JiaJia cloud (NAS) module, "JiaJiaCloudModule" to JS: the signed-in user, the chosen device
 * and the search history kept in CacheUtils; the NAS API's requests (devices, binding, files,
 * recycle bin, transfers, sharing, messages), each sent through RxHttp to the ZalleLia node's local
 * API with a JSON body and settled from ResponseParser's result (the envelope's error code and
 * message on a refusal); and the headless JS task JiaJiaCloudService runs.
 */
package com.valmevio.smartlife.externPackages.jiajiaCloud;

import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valmevio.smartlife.jiajiaCloud.bean.CopyBeanWrapper;
import com.valmevio.smartlife.jiajiaCloud.bean.DeviceBean;
import com.valmevio.smartlife.jiajiaCloud.bean.DeviceInfo;
import com.valmevio.smartlife.jiajiaCloud.bean.DowloadBeanWrapper;
import com.valmevio.smartlife.jiajiaCloud.bean.DrivesBean;
import com.valmevio.smartlife.jiajiaCloud.bean.DrivesWrapper;
import com.valmevio.smartlife.jiajiaCloud.bean.FileBeanWrapper;
import com.valmevio.smartlife.jiajiaCloud.bean.JobBean;
import com.valmevio.smartlife.jiajiaCloud.bean.MessageBean;
import com.valmevio.smartlife.jiajiaCloud.bean.MessageWrapper;
import com.valmevio.smartlife.jiajiaCloud.bean.NeighborDeviceBean;
import com.valmevio.smartlife.jiajiaCloud.bean.NeighborDeviceWrapper;
import com.valmevio.smartlife.jiajiaCloud.bean.NetworkLinkTypeBean;
import com.valmevio.smartlife.jiajiaCloud.bean.SharedUserBean;
import com.valmevio.smartlife.jiajiaCloud.bean.SharedUserWrapper;
import com.valmevio.smartlife.jiajiaCloud.bean.TaskBeanWrapper;
import com.valmevio.smartlife.jiajiaCloud.bean.UserInfoBean;
import com.valmevio.smartlife.jiajiaCloud.cache.CacheUtils;
import com.valmevio.smartlife.jiajiaCloud.network.ApiService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.disposables.Disposable;
import rxhttp.wrapper.exception.ParseException;
import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpJsonParam;
import unnamed.CloudStopAction;
import unnamed.DisposeConsumer;
import unnamed.FailurePromiseConsumer;
import unnamed.FileBeanConsumer;
import unnamed.ModuleErrorConsumer;
import unnamed.RejectConsumer;
import unnamed.RejectPromiseConsumer;
import unnamed.ResolveConsumer;
import unnamed.SecondStageAction;

/**
 * Each React method either works on the cached user, device and history through CacheUtils or
 * posts one JSON request through RxHttp and settles its promise once, from the success or the
 * error callback of that single subscription. Besides the context, the device list is the only
 * state the instance keeps. Request failures mostly go through reject below, so JS sees a stable
 * code per method with the server's message when one came back.
 */
public class JiaJiaCloudModule extends ReactContextBaseJavaModule {
    /**
     * Tag for every Log call here, in the static helpers as well as the instance methods.
     */
    private static final String TAG = "JiaJiaCloud";

    /**
     * Kept for startBackgroundTask, which needs a Context to build the service Intent and to start
     * the service.
     */
    private final ReactApplicationContext reactContext;
    /** The devices of the last getDeviceList, which selectDevice picks from. */
    private volatile List<DeviceBean> devices = new ArrayList<>();

    /**
     * Created by the React package that registers the module; the context is also passed to the
     * base class.
     */
    public JiaJiaCloudModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    /**
     * JS reaches the module under this string, and the instance log messages also start with it.
     */
    @Override
    public String getName() {
        return "JiaJiaCloudModule";
    }

    // ---- the user, the chosen device, the search history ----

    /** Keeps the signed-in user (JSON with token, userId, avatar, nickname, phone); requests carry its id and nickname. */
    @ReactMethod
    public void setUserInfo(String userJson, Promise promise) {
        // Stays null if Gson maps the input to nothing, for example the JSON text null; the check
        // below turns that into a rejection.
        UserInfoBean user;
        // Malformed JSON throws a JsonParseException subtype, which rejects with the parser's
        // message and saves nothing.
        try {
            user = new Gson().fromJson(userJson, UserInfoBean.class);
        } catch (JsonParseException e) {
            promise.reject("SET_USER_INFO_ERROR", e.getMessage());
            return;
        }
        // A user without a userId is refused as well, so anything saved always has an id.
        if (user == null || user.getUserId() == null) {
            promise.reject("SET_USER_INFO_ERROR", "no userId");
            return;
        }
        // Any loginTime in the incoming JSON is replaced by the current time in milliseconds.
        user.setLoginTime(System.currentTimeMillis());
        // Saved before resolving, so a getUserInfo issued after the promise settles already sees
        // this user.
        CacheUtils.INSTANCE.saveUser(user);
        promise.resolve(true);
    }

    /** The kept user, or null when signed out. */
    @ReactMethod
    public void getUserInfo(Promise promise) {
        // Null here means nothing is cached; JS then gets null instead of a map.
        UserInfoBean user = CacheUtils.INSTANCE.getUser();
        if (user == null) {
            promise.resolve(null);
            return;
        }
        WritableMap map = Arguments.createMap();
        map.putString("userId", user.getUserId());
        map.putString("nickname", user.getNickname());
        map.putString("avatar", user.getAvatar());
        map.putString("phone", user.getPhone());
        map.putString("token", user.getToken());
        // React maps hold numbers as doubles; a millisecond timestamp is far below 2^53, so it
        // converts exactly.
        map.putDouble("loginTime", user.getLoginTime());
        // Taken from CacheUtils, not from this map's fields, so it follows whatever rule
        // CacheUtils uses for a valid sign-in.
        map.putBoolean("isLoggedIn", CacheUtils.INSTANCE.isLoggedIn());
        promise.resolve(map);
    }

    /** Forgets the user and the chosen device. */
    @ReactMethod
    public void logout(Promise promise) {
        // The cache clear comes first, then the in-memory list, so nothing here still points at
        // the old user's devices.
        CacheUtils.INSTANCE.clearCache();
        // With an empty list, selectDevice rejects every id until getDeviceList succeeds again.
        devices = new ArrayList<>();
        promise.resolve(true);
    }

    /** Keeps the device of the last device list with that id as the chosen one. */
    @ReactMethod
    public void selectDevice(String deviceId, Promise promise) {
        // Linear scan of the last fetched list. Before any getDeviceList, or after logout, the
        // list is empty and the loop falls straight through to the rejection.
        for (DeviceBean device : devices) {
            // With duplicate ids, the first one in the server's order wins.
            if (device.getDeviceId().equals(deviceId)) {
                // Saved to the cache before resolving, so getSelectedDevice called afterwards
                // returns this device.
                CacheUtils.INSTANCE.saveDevice(device);
                promise.resolve(device.toReactNativeObject());
                return;
            }
        }
        // The rejection message includes the requested id, for example "no device abc" for the id
        // abc.
        promise.reject("SELECT_DEVICE_ERROR", "no device " + deviceId);
    }

    /** The chosen device, or null. */
    @ReactMethod
    public void getSelectedDevice(Promise promise) {
        DeviceBean device = CacheUtils.INSTANCE.getDevice();
        // Converts with the same toReactNativeObject used by selectDevice, so both methods hand JS
        // the same shape.
        promise.resolve(device == null ? null : device.toReactNativeObject());
    }

    /** Keeps the search history, a JSON array of strings. */
    @ReactMethod
    public void saveSearchHistory(String historyJson) {
        // Stored exactly as given, with no parsing or check here. JS gets no promise, so a bad
        // string only shows up when the history is read back.
        CacheUtils.INSTANCE.saveSearchHistory(historyJson);
    }

    @ReactMethod
    public void getSearchHistory(Promise promise) {
        // Order follows what CacheUtils returns; an empty history resolves an empty array, not
        // null.
        WritableArray array = Arguments.createArray();
        for (String keyword : CacheUtils.INSTANCE.getSearchHistoryData()) {
            array.pushString(keyword);
        }
        promise.resolve(array);
    }

    /** Starts the headless JS task NasBackgroundTask (JiaJiaCloudService) with the params as its data. */
    @ReactMethod
    public void startBackgroundTask(ReadableMap params) {
        // Explicit Intent for the service; the params become its extras below.
        Intent intent = new Intent(reactContext, JiaJiaCloudService.class);
        // Walks every top-level entry of the JS map.
        for (Iterator<Map.Entry<String, Object>> it = params.getEntryIterator(); it.hasNext(); ) {
            Map.Entry<String, Object> entry = it.next();
            Object value = entry.getValue();
            // Only strings, booleans and numbers are copied. Null values, nested maps and arrays
            // are dropped without notice.
            if (value instanceof String) {
                intent.putExtra(entry.getKey(), (String) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(entry.getKey(), (Boolean) value);
            } else if (value instanceof Number) {
                // Every number becomes a double extra, so JS 3 arrives as 3.0 and the service has
                // to read it with getDoubleExtra.
                intent.putExtra(entry.getKey(), ((Number) value).doubleValue());
            }
        }
        // Fire and forget: JS gets no result, and an error from starting the service surfaces here
        // on the calling thread.
        reactContext.startService(intent);
    }

    // ---- devices ----

    /** The user's devices (owned and shared with them). */
    @ReactMethod
    public void getDeviceList(Promise promise) {
        // No body fields; the server works out the user from the request itself. asResponseList
        // parses the envelope's data as a list.
        RxHttp.postJson(ApiService.DEVICE_LIST)
                .asResponseList(DeviceBean.class)
                .subscribe(list -> {
                    // The list is replaced before resolving, so a selectDevice sent after this
                    // promise settles finds the new devices. A failed request leaves the previous
                    // list in place.
                    devices = list;
                    WritableArray array = Arguments.createArray();
                    for (DeviceBean device : list) {
                        array.pushMap(device.toReactNativeObject());
                    }
                    promise.resolve(array);
                }, e -> reject(promise, "GET_DEVICE_LIST_ERROR", e));
    }

    @ReactMethod
    public void getDeviceInfo(String deviceId, Promise promise) {
        // add puts each value into the JSON body under that key; the same pattern holds for every
        // request below.
        RxHttp.postJson(ApiService.DEVICE_INFO).add("deviceId", deviceId)
                .asResponse(DeviceInfo.class)
                .subscribe(info -> promise.resolve(info.toReactNativeObject()),
                        e -> reject(promise, "GET_DEVICE_INFO_ERROR", e));
    }

    /** Unbinds an owned device, or leaves a shared one. */
    @ReactMethod
    public void deleteDevice(String deviceId, Promise promise) {
        // Object.class because only success matters; the parsed data is ignored and JS gets true.
        RxHttp.postJson(ApiService.DEVICE_DELETE).add("deviceId", deviceId)
                .asResponse(Object.class)
                .subscribe(result -> promise.resolve(true), e -> reject(promise, "DELETE_DEVICE_ERROR", e));
    }

    /** The devices on the home network. */
    @ReactMethod
    public void scanNeighbors(Promise promise) {
        // Converted by neighbors, the same helper getPreDevices uses, so both lists have one
        // shape.
        RxHttp.postJson(ApiService.DEVICE_SCAN_NEIGHBORS)
                .asResponse(NeighborDeviceWrapper.class)
                .subscribe(wrapper -> promise.resolve(neighbors(wrapper)), e -> reject(promise, "SCAN_NEIGHBORS_ERROR", e));
    }

    @ReactMethod
    public void getDrives(String deviceId, Promise promise) {
        RxHttp.postJson(ApiService.DEVICE_DRIVES).add("deviceId", deviceId)
                .asResponse(DrivesWrapper.class)
                .subscribe(wrapper -> {
                    // Sizes go out twice: total and used as the server's strings, totalSize and
                    // usedSize as numbers.
                    WritableMap map = Arguments.createMap();
                    map.putString("total", wrapper.getTotal());
                    map.putDouble("totalSize", wrapper.getTotalSize());
                    map.putString("used", wrapper.getUsed());
                    map.putDouble("usedSize", wrapper.getUsedSize());
                    WritableArray drives = Arguments.createArray();
                    // Each drive is converted on its own and collected under drives next to the
                    // totals.
                    for (DrivesBean drive : wrapper.getDrives()) {
                        drives.pushMap(drive.toReactNativeObject());
                    }
                    map.putArray("drives", drives);
                    promise.resolve(map);
                }, e -> reject(promise, "GET_DRIVES_ERROR", e));
    }

    /** The device a scanned code names. */
    @ReactMethod
    public void scanCode(String code, Promise promise) {
        RxHttp.postJson(ApiService.DEVICE_SCAN_CODE).add("code", code)
                .asResponse(NeighborDeviceBean.class)
                .subscribe(device -> promise.resolve(device.toReactNativeObject()), e -> reject(promise, "SCAN_CODE_ERROR", e));
    }

    /** Tells the device which network the phone reaches it through; a failure is only logged. */
    @ReactMethod
    public void accessNetwork(String deviceId, String linkType) {
        // No promise: the success path only logs the linkType that was sent, and the
        // NetworkLinkTypeBean it parsed is not read.
        RxHttp.postJson(ApiService.DEVICE_ACCESS_NETWORK).add("deviceId", deviceId).add("linkType", linkType)
                .asResponse(NetworkLinkTypeBean.class)
                .doOnSubscribe(DisposeConsumer.INSTANCE)
                .subscribe(result -> Log.d(TAG, "access network " + linkType), new ModuleErrorConsumer(this), CloudStopAction.INSTANCE);
    }

    // ---- binding a new device ----

    /** The devices on the home network not yet bound. */
    @ReactMethod
    public void getPreDevices(Promise promise) {
        // Same conversion and error path as scanNeighbors, only the endpoint and the error code
        // differ.
        RxHttp.postJson(ApiService.PRE_DEVICES)
                .asResponse(NeighborDeviceWrapper.class)
                .subscribe(wrapper -> promise.resolve(neighbors(wrapper)), e -> reject(promise, "GET_PRE_DEVICES_ERROR", e));
    }

    @ReactMethod
    public void getPreStatus(String deviceSerial, Promise promise) {
        RxHttp.postJson(ApiService.PRE_STATUS).add("deviceSerial", deviceSerial)
                .asResponse(NeighborDeviceBean.class)
                .subscribe(device -> promise.resolve(device.toReactNativeObject()), e -> reject(promise, "GET_PRE_STATUS_ERROR", e));
    }

    /** Binds a new device to the user under the name given. */
    @ReactMethod
    public void bindDevice(String deviceSerial, String name, Promise promise) {
        // Resolves the bound device in the same map shape that getDeviceList produces, but it is
        // not added to the devices list here.
        RxHttp.postJson(ApiService.PRE_BIND_DEVICE).add("deviceSerial", deviceSerial).add("name", name)
                .asResponse(DeviceBean.class)
                .subscribe(device -> promise.resolve(device.toReactNativeObject()), e -> reject(promise, "BIND_DEVICE_ERROR", e));
    }

    // ---- files ----

    /** A folder's files, a page at a time: next is null for the first page, then the next the last page gave. */
    @ReactMethod
    public void getFileList(String deviceId, String path, String next, Promise promise) {
        // The page's next cursor reaches JS inside the converted wrapper, and JS sends it back for
        // the following page.
        RxHttp.postJson(ApiService.FILE_LIST).add("deviceId", deviceId).add("path", path).add("next", next)
                .asResponse(FileBeanWrapper.class)
                .subscribe(wrapper -> promise.resolve(wrapper.toReactNativeObject()), e -> reject(promise, "GET_FILE_LIST_ERROR", e));
    }

    /** The device's pictures and videos, newest first, tagged by day; paged as getFileList. */
    @ReactMethod
    public void getTimeline(String deviceId, String next, Promise promise) {
        RxHttp.postJson(ApiService.FILE_TIMELINE).add("deviceId", deviceId).add("next", next)
                .asResponse(FileBeanWrapper.class)
                .subscribe(wrapper -> promise.resolve(wrapper.toReactNativeObject()), e -> reject(promise, "GET_TIMELINE_ERROR", e));
    }

    /** Every file under a folder, at any depth. */
    @ReactMethod
    public void listAllFiles(String deviceId, String path, Promise promise) {
        // Same wrapper and conversion as a single folder page, with no next cursor passed in.
        RxHttp.postJson(ApiService.LIST_ALL_FILES).add("deviceId", deviceId).add("path", path)
                .asResponse(FileBeanWrapper.class)
                .subscribe(wrapper -> promise.resolve(wrapper.toReactNativeObject()), e -> reject(promise, "LIST_ALL_FILES_ERROR", e));
    }

    @ReactMethod
    public void statFile(String deviceId, String path, Promise promise) {
        // Success goes to FileBeanConsumer built on the promise; resolveFileStat below takes the
        // same promise and wrapper.
        RxHttp.postJson(ApiService.FILE_STAT).add("deviceId", deviceId).add("path", path)
                .asResponse(FileBeanWrapper.class)
                .subscribe(new FileBeanConsumer(promise), e -> reject(promise, "STAT_FILE_ERROR", e));
    }

    @ReactMethod
    public void createFolder(String deviceId, String path, String name, Promise promise) {
        // Path is the parent folder and name the new folder; JS gets true on success.
        RxHttp.postJson(ApiService.FILE_CREATE_FOLDER).add("deviceId", deviceId).add("path", path).add("name", name)
                .asResponse(Object.class)
                .subscribe(result -> promise.resolve(true), e -> reject(promise, "CREATE_FOLDER_ERROR", e));
    }

    /** Moves the files to the device's recycle bin. */
    @ReactMethod
    public void removeFiles(String deviceId, ReadableArray paths, Promise promise) {
        // strings turns the JS array into a List, which goes into the JSON body as an array of
        // paths.
        RxHttp.postJson(ApiService.FILE_REMOVE).add("deviceId", deviceId).add("paths", strings(paths))
                .asResponse(Object.class)
                .subscribe(result -> promise.resolve(true), e -> reject(promise, "REMOVE_FILES_ERROR", e));
    }

    @ReactMethod
    public void searchFiles(String deviceId, String keyword, Promise promise) {
        RxHttp.postJson(ApiService.FILE_SEARCH).add("deviceId", deviceId).add("keyword", keyword)
                .asResponse(FileBeanWrapper.class)
                .subscribe(wrapper -> promise.resolve(wrapper.toReactNativeObject()), new FailurePromiseConsumer(promise));
    }

    @ReactMethod
    public void getRecycleList(String deviceId, Promise promise) {
        RxHttp.postJson(ApiService.RECYCLE_LIST).add("deviceId", deviceId)
                .asResponse(FileBeanWrapper.class)
                .subscribe(wrapper -> promise.resolve(wrapper.toReactNativeObject()), e -> reject(promise, "GET_RECYCLE_LIST_ERROR", e));
    }

    @ReactMethod
    public void clearRecycle(String deviceId, Promise promise) {
        RxHttp.postJson(ApiService.RECYCLE_CLEAR).add("deviceId", deviceId)
                .asResponse(Object.class)
                .subscribe(result -> promise.resolve(true), new RejectConsumer(this, deviceId, promise));
    }

    // ---- transfers ----

    /** Copies files to a folder of the same or another device; resolves the transfers started. */
    @ReactMethod
    public void copyFiles(String fromDevice, ReadableArray paths, String toDevice, String toPath, Promise promise) {
        // The source is one device; the destination may be the same device or another.
        RxHttp.postJson(ApiService.FILE_COPY).add("fromDevice", fromDevice).add("paths", strings(paths))
                .add("toDevice", toDevice).add("toPath", toPath)
                .asResponse(CopyBeanWrapper.class)
                .subscribe(wrapper -> promise.resolve(jobs(wrapper.getJobs())), e -> reject(promise, "COPY_FILES_ERROR", e));
    }

    /** Downloads files to a folder of the phone; resolves the transfers started. */
    @ReactMethod
    public void downloadFiles(String deviceId, ReadableArray paths, String localPath, Promise promise) {
        // localPath is a folder on the phone; the request goes to the local API, which starts the
        // transfers.
        RxHttp.postJson(ApiService.FILE_DOWNLOAD).add("deviceId", deviceId).add("paths", strings(paths))
                .add("localPath", localPath)
                .asResponse(DowloadBeanWrapper.class)
                .subscribe(wrapper -> promise.resolve(jobs(wrapper.getJobs())), new RejectPromiseConsumer(promise));
    }

    /** The user's transfers, by kind. */
    @ReactMethod
    public void getTaskStatus(Promise promise) {
        // One list of wrappers, each converted with toWritableMap rather than toReactNativeObject.
        RxHttp.postJson(ApiService.TASK_STATUS)
                .asResponseList(TaskBeanWrapper.class)
                .subscribe(list -> {
                    WritableArray array = Arguments.createArray();
                    for (TaskBeanWrapper wrapper : list) {
                        array.pushMap(wrapper.toWritableMap());
                    }
                    promise.resolve(array);
                }, e -> reject(promise, "GET_TASK_STATUS_ERROR", e), SecondStageAction.INSTANCE);
    }

    @ReactMethod
    public void cancelTask(String deviceId, String jobKey, Promise promise) {
        // jobKey names a transfer as returned in the copyFiles or downloadFiles results.
        RxHttp.postJson(ApiService.TASK_CANCEL).add("deviceId", deviceId).add("jobKey", jobKey)
                .asResponse(Object.class)
                .subscribe(result -> promise.resolve(true), e -> reject(promise, "CANCEL_TASK_ERROR", e));
    }

    // ---- sharing and messages ----

    @ReactMethod
    public void getSharedUsers(String deviceId, Promise promise) {
        RxHttp.postJson(ApiService.SHARED_USERS_LIST).add("deviceId", deviceId)
                .asResponse(SharedUserWrapper.class)
                .subscribe(wrapper -> {
                    WritableArray array = Arguments.createArray();
                    // Only the shared users are passed on; any other wrapper fields stay here.
                    for (SharedUserBean user : wrapper.getSharedUsers()) {
                        array.pushMap(user.toReactNativeObject());
                    }
                    promise.resolve(array);
                }, e -> reject(promise, "GET_SHARED_USERS_ERROR", e));
    }

    /** Shares the device with another user; the owner must approve a sharer's invitation. */
    @ReactMethod
    public void inviteSharedUser(String deviceId, int toUserId, Promise promise) {
        // toUserId goes into the JSON body as a number, not a string.
        RxHttp.postJson(ApiService.SHARED_USERS_INVITE).add("deviceId", deviceId).add("toUserId", toUserId)
                .asResponse(SharedUserBean.class)
                .subscribe(user -> promise.resolve(user.toReactNativeObject()), e -> reject(promise, "INVITE_SHARED_USER_ERROR", e));
    }

    @ReactMethod
    public void approveSharedUser(int deviceSharedId, Promise promise) {
        // deviceSharedId names one share record; cancelSharedUser and acceptSharedDevice take the
        // same id.
        RxHttp.postJson(ApiService.SHARED_USERS_OWNER_APPROVE).add("deviceSharedId", deviceSharedId)
                .asResponse(SharedUserBean.class)
                .subscribe(user -> promise.resolve(user.toReactNativeObject()), e -> reject(promise, "APPROVE_SHARED_USER_ERROR", e));
    }

    @ReactMethod
    public void cancelSharedUser(int deviceSharedId, Promise promise) {
        RxHttp.postJson(ApiService.SHARED_USERS_OWNER_CANCEL).add("deviceSharedId", deviceSharedId)
                .asResponse(Object.class)
                .subscribe(result -> promise.resolve(true), e -> reject(promise, "CANCEL_SHARED_USER_ERROR", e));
    }

    /** The invited user accepts the share: the device joins their list. */
    @ReactMethod
    public void acceptSharedDevice(int deviceSharedId, Promise promise) {
        RxHttp.postJson(ApiService.SHARED_USERS_RECEIVER_ACCEPT).add("deviceSharedId", deviceSharedId)
                .asResponse(Object.class)
                .subscribe(new ResolveConsumer(this, promise), e -> reject(promise, "ACCEPT_SHARED_DEVICE_ERROR", e));
    }

    @ReactMethod
    public void getMessages(Promise promise) {
        // Like getDeviceList, there are no body fields; the wrapper's entries become the array.
        RxHttp.postJson(ApiService.USER_MESSAGE_LIST)
                .asResponse(MessageWrapper.class)
                .subscribe(wrapper -> {
                    WritableArray array = Arguments.createArray();
                    for (MessageBean message : wrapper.getEntries()) {
                        array.pushMap(message.toReactNativeObject());
                    }
                    promise.resolve(array);
                }, e -> reject(promise, "GET_MESSAGES_ERROR", e));
    }

    // ---- the request callbacks (unnamed/) ----

    public static void doNothing() {
    }

    /**
     * Empty static method, called nowhere in this class.
     */
    public static void runNothing() {
    }

    /**
     * Gets the request's Disposable and only logs it; the Disposable is neither stored nor
     * disposed.
     */
    public static void acceptDisposable(Disposable disposable) {
        Log.d(TAG, "request sent");
    }

    /**
     * Same conversion as the lambdas used for the other FileBeanWrapper results.
     */
    public static void resolveFileStat(Promise promise, FileBeanWrapper wrapper) {
        promise.resolve(wrapper.toReactNativeObject());
    }

    /**
     * Through reject, so this carries the same server code and message handling as the other
     * requests.
     */
    public static void rejectFileSearchError(Promise promise, Throwable e) {
        reject(promise, "SEARCH_FILES_ERROR", e);
    }

    public static void rejectDownloadError(Promise promise, Throwable e) {
        reject(promise, "DOWNLOAD_FILES_ERROR", e);
    }

    /**
     * Builds its message with getName, which is why this method is not static.
     */
    public void logAccessNetworkError(Throwable e) {
        Log.e(TAG, getName() + ": access network failed: " + e);
    }

    /**
     * Logs the device id first, then rejects through the shared helper with the error.
     */
    public void rejectRecycleClear(String deviceId, Promise promise, Throwable e) {
        Log.e(TAG, getName() + ": recycle bin of " + deviceId + " not cleared: " + e);
        reject(promise, "CLEAR_RECYCLE_ERROR", e);
    }

    /**
     * The result is ignored; JS always gets true.
     */
    public void resolveReceiverAccept(Promise promise, Object result) {
        promise.resolve(true);
    }

    // ---- helpers ----

    /** Rejects with the code; the message is the server's error for a refused request. */
    private static void reject(Promise promise, String code, Throwable e) {
        // Every failure is logged with its code before the promise settles.
        Log.e(TAG, code + ": " + e);
        // RxHttp's ParseException carries the envelope's error code. A refusal with, for example,
        // code 1001 and message "no device" rejects with "1001 no device".
        if (e instanceof ParseException) {
            promise.reject(code, ((ParseException) e).getErrorCode() + " " + e.getMessage());
        } else {
            // Other failures, such as network errors, use toString, so the exception's class name
            // comes before its message.
            promise.reject(code, e.toString());
        }
    }

    /**
     * Keeps the JS order; an empty array gives an empty list and so an empty paths array in the
     * body.
     */
    private static List<String> strings(ReadableArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    /**
     * Shared by scanNeighbors and getPreDevices. An empty device list resolves an empty array.
     */
    private static WritableArray neighbors(NeighborDeviceWrapper wrapper) {
        WritableArray array = Arguments.createArray();
        for (NeighborDeviceBean device : wrapper.getDevices()) {
            array.pushMap(device.toReactNativeObject());
        }
        return array;
    }

    /**
     * Shared by copyFiles and downloadFiles; each job is converted in the server's order.
     */
    private static WritableArray jobs(List<JobBean> jobs) {
        WritableArray array = Arguments.createArray();
        for (JobBean job : jobs) {
            array.pushMap(job.toReactNativeObject());
        }
        return array;
    }
}
