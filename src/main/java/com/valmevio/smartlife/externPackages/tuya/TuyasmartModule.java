/*
 * Bridges a React Native app to the Tuya home SDK. Each @ReactMethod reads its arguments from
 * JavaScript, calls the SDK and settles the given Promise from the SDK callback. Long-running work
 * is reported instead as "onTuyaSmartModuleEvent" events built by getJsEventParams and sent
 * through mJSModule, which initialize() sets before any event can be emitted; this covers device
 * pairing, BLE scanning and device data-point changes. Shared fields hold the current pairing
 * activator, the device list of the home loaded by updateHomeInfo, cached device instances
 * carrying one shared listener, and the light chosen by setLightDevice. init() is the one place
 * that sets up the SDK and its wrappers, and the login methods establish the session that the
 * home, device and sharing calls work under.
 */
package com.valmevio.smartlife.externPackages.tuya;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.valmevio.smartlife.base.BaseApplication;
import com.valmevio.smartlife.camera.tuya.BizBundleFamilyServiceImpl;
import com.valmevio.smartlife.model.PushManagerHelper;
import com.valmevio.smartlife.utils.SharedPreferencesHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tuya.smart.android.ble.api.BleConfigType;
import com.tuya.smart.android.ble.api.LeScanSetting;
import com.tuya.smart.android.ble.api.ScanDeviceBean;
import com.tuya.smart.android.ble.api.ScanType;
import com.tuya.smart.android.device.builder.TuyaTimerBuilder;
import com.tuya.smart.android.device.enums.TimerDeviceTypeEnum;
import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.api.IReNickNameCallback;
import com.tuya.smart.android.user.api.IUidLoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.api.router.UrlBuilder;
import com.tuya.smart.api.service.RedirectService;
import com.tuya.smart.api.service.ServiceEventListener;
import com.tuya.smart.centralcontrol.TuyaLightDevice;
import com.tuya.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.IGwSearchListener;
import com.tuya.smart.home.sdk.api.ITuyaGwSearcher;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.MemberBean;
import com.tuya.smart.home.sdk.bean.MemberWrapperBean;
import com.tuya.smart.home.sdk.bean.SharedUserInfoBean;
import com.tuya.smart.home.sdk.builder.ActivatorBuilder;
import com.tuya.smart.home.sdk.builder.TuyaCameraActivatorBuilder;
import com.tuya.smart.home.sdk.builder.TuyaGwActivatorBuilder;
import com.tuya.smart.home.sdk.builder.TuyaGwSubDevActivatorBuilder;
import com.tuya.smart.home.sdk.builder.TuyaQRCodeActivatorBuilder;
import com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaGetMemberListCallback;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.home.sdk.constant.TimerUpdateEnum;
import com.tuya.smart.optimus.sdk.TuyaOptimusSdk;
import com.tuya.smart.sdk.api.IDevListener;
import com.tuya.smart.sdk.api.IMultiModeActivator;
import com.tuya.smart.sdk.api.IMultiModeActivatorListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaActivator;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaCameraDevActivator;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.api.ITuyaSmartActivatorListener;
import com.tuya.smart.sdk.api.ITuyaSmartCameraActivatorListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.MultiModeActivatorBean;
import com.tuya.smart.sdk.bean.Timer;
import com.tuya.smart.sdk.bean.TimerTask;
import com.tuya.smart.sdk.bean.push.PushType;
import com.tuya.smart.sdk.centralcontrol.api.ITuyaLightDevice;
import com.tuya.smart.sdk.centralcontrol.api.bean.LightDataPoint;
import com.tuya.smart.sdk.centralcontrol.api.constants.LightScene;
import com.tuya.smart.sdk.centralcontrol.api.constants.LightType;
import com.tuya.smart.sdk.enums.ActivatorModelEnum;
import com.tuya.smart.wrapper.api.TuyaWrapper;
import com.yh.superhelperx.util.UtilLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ActivityEventListener only so the result of the system Bluetooth enable request
 * started by openBluetooth comes back to this module through onActivityResult.
 */
public class TuyasmartModule extends ReactContextBaseJavaModule implements ActivityEventListener {
    public String TAG = "TuyasmartModule";
    /**
     * React context passed in by the constructor; it is used for the current activity, the
     * application context given to activator builders, the shared preferences read in init, and
     * the JS event emitter.
     */
    public ReactApplicationContext mContext = null;
    public boolean mInit = false;
    /**
     * Null until initialize() runs; every emit call in this module, including those in
     * iDevListener and the pairing callbacks, goes through this reference.
     */
    public DeviceEventManagerModule.RCTDeviceEventEmitter mJSModule = null;
    /**
     * Created once when the module is constructed and reused for every BLE Wi-Fi pairing;
     * startBleConfig and stopBleConfig address an individual run by the uuid kept in
     * multiModeActivatorBean.
     */
    public IMultiModeActivator mMultiModeActivator = TuyaHomeSdk.getActivator().newMultiModeActivator();
    /**
     * Built on the first startWiredDeviceConfig call and then registered again on each later
     * gateway searcher rather than rebuilt.
     */
    public IGwSearchListener mGwSearchListener = null;
    /**
     * Gateway searcher of the current wired pairing, and the token its gateway activators use.
     */
    private ITuyaGwSearcher mGwSearcher = null;
    private String mGwToken = null;
    /**
     * Device instances that carry the shared iDevListener, keyed by device id.
     * registerDeviceListener skips ids already present, unRegisterDeviceListener removes the entry
     * for its id, and a successful logout empties the map.
     */
    public Map<String, ITuyaDevice> mDeviceInstances = new HashMap<String, ITuyaDevice>();
    /**
     * Separate instances used only by setDeviceDps to publish data points. Each is created on the
     * first use for its id and kept for the life of the module, independent of listener
     * registration.
     */
    public Map<String, ITuyaDevice> mDeviceCtrlInstances = new HashMap<String, ITuyaDevice>();
    /**
     * The one Wi-Fi, scan-QR, sub-device or wired-gateway activator currently held. All of those
     * start methods write this field, and stopApConfig, stopEzConfig, stopScanQRConfig,
     * stopWiredDeviceConfig and stopSubDeviceConfiguration all stop whatever it holds.
     */
    public ITuyaActivator mTuyaActivator = null;
    /**
     * Camera QR-code activator, kept apart from mTuyaActivator so that only stopQrCodeConfig stops
     * it and the other stop methods leave it running.
     */
    public ITuyaCameraDevActivator mTuyaCameraDevActivator;
    /**
     * Light stored by setLightDevice; every lightDevice* method acts on this instance and rejects
     * with "NoLightSet" while it is null.
     */
    public ITuyaLightDevice tuyaLightDevice =null;
    /**
     * Home details keyed by home id. updateAllTuyaHomesDetail fills it and skips ids already
     * present, and a successful logout clears it.
     */
    public Map<Long, HomeBean> mHomeBeans = new HashMap<Long, HomeBean>();
    /**
     * Id of the home whose devices are in mDeviceList. -1 means none is loaded and is set again by
     * logout; updateHomeInfo refetches whenever the requested id differs from this value.
     */
    public int mCurrentHomeId = -1;
    public Object ITuyaHomeResultCallback;

    /**
     * Request code passed to startActivityForResult by openBluetooth; onActivityResult acts only
     * on results that carry this code.
     */
    public static final int REQUEST_ENABLE_BLUETOOTH = 1;
    public static final int WHAT_EC_GET_TOKEN_ERROR = 6;
    public static final int WHAT_EC_ACTIVE_ERROR = 2;
    public static final int WHAT_EC_ACTIVE_SUCCESS = 3;
    public static final int WHAT_AP_ACTIVE_ERROR = 4;
    public static final int WHAT_AP_ACTIVE_SUCCESS = 5;
    public static final int WHAT_DEVICE_FIND = 7;
    public static final int WHAT_BIND_DEVICE_SUCCESS = 8;

    public static final String STATUS_FAILURE_WITH_NETWORK_ERROR = "1001";
    public static final String STATUS_FAILURE_WITH_BIND_GWIDS = "1002";
    public static final String STATUS_FAILURE_WITH_BIND_GWIDS_1 = "1003";
    public static final String STATUS_FAILURE_WITH_GET_TOKEN = "1004";
    public static final String STATUS_FAILURE_WITH_CHECK_ONLINE_FAILURE = "1005";
    public static final String STATUS_FAILURE_WITH_OUT_OF_TIME = "1006";
    public static final String STATUS_DEV_CONFIG_ERROR_LIST = "1007";

    /**
     * Timeout value given to setTimeOut on the AP, EZ, camera QR, scan-QR, sub-device and
     * wired-gateway activator builders; startBleConfig sets its own timeout field instead.
     */
    public static final long CONFIG_TIME_OUT = 100L; // 涂鸦超时时间
    /**
     * Devices of the home loaded by updateHomeInfo. These ids are the ones whose listeners are
     * detached on logout, on module teardown and when updateHomeInfo switches to another home.
     */
    public ArrayList<DeviceBean> mDeviceList = null;
    /**
     * Non-null only while a BLE Wi-Fi pairing started by startBleConfig is running. Both activator
     * callbacks reset it to null, so stopBleConfig does nothing once a result has arrived.
     */
    public MultiModeActivatorBean multiModeActivatorBean;
    /**
     * Promise of the pending openBluetooth request, settled and cleared by onActivityResult. Only
     * one is held, so a second request made before the first returns replaces this reference.
     */
    public Promise mOpenBluetoothPromise = null;

    /**
     * Registers for activity results so the outcome of the Bluetooth enable dialog reaches
     * onActivityResult; onCatalystInstanceDestroy removes this registration again.
     */
    public TuyasmartModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
        mContext.addActivityEventListener(this);
    }

    /**
     * Builds the common event payload. type names the flow (for example "APConfig"), status is
     * "Doing", "Success" or "Failed" in the pairing flows, and message carries detail text or a
     * JSON string. For the device events sent from iDevListener, the device id is placed in status
     * instead.
     */
    private WritableMap getJsEventParams(String type, String status, String message) {
        WritableMap params = new WritableNativeMap();
        params.putString("type", type);
        params.putString("status", status);
        params.putString("message", message);
        return params;
    }

    /**
     * Reads the SDK's locally held data for a device. A null id returns null without calling the
     * SDK, so callers report a null id and an unknown device the same way, as "NoSuchDeviceBean".
     */
    final DeviceBean getTuyaDeviceBean(String deviceId) {
        if (deviceId == null) {
            return  null;
        }

        return TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId);
    }

    /**
     * Registers for push with no fallback token, so only PushManagerHelper's registration id can
     * supply one; phone login uses this overload.
     */
    private void regId() {
        regId(null);
    }

    /**
     * Creates one SDK device instance per id and attaches the shared iDevListener. An existing
     * entry for the id makes it return early, so repeated calls from updateHomeInfo never attach a
     * second listener to the same device.
     */
    private void registerDeviceListener(String devId) {
        if (mDeviceInstances.get(devId) != null) {
            return;
        }

        ITuyaDevice iTuyaDevice = TuyaHomeSdk.newDeviceInstance(devId);
        if (iTuyaDevice != null) {
            mDeviceInstances.put(devId, iTuyaDevice);

            Log.d(TAG, "registerDeviceListener. do register for " + devId);
            iTuyaDevice.registerDevListener(iDevListener);
        }
    }

    /**
     * Accepts or declines a pending home invitation. Both "homeId" and "accept" are required, and
     * a missing key rejects before any SDK call is made.
     */
    @ReactMethod
    public void acceptHomeInvite(ReadableMap parameters, final Promise promise) {
        Log.d(TAG, "acceptHomeInvite.");

        if (!parameters.hasKey("homeId")) {
            promise.reject("ERROR_ACCEPT_HOME_INVITE", "input homeId");
            return;
        }
        // JavaScript numbers arrive as doubles, so the id is read with getDouble and cast;
        // 123456.0 becomes 123456, and any fractional part is truncated.
        long homeId = (long)parameters.getDouble("homeId");

        if (!parameters.hasKey("accept")) {
            promise.reject("ERROR_ACCEPT_HOME_INVITE", "input accept");
            return;
        }
        boolean accept = parameters.getBoolean("accept");

        Log.d(TAG, "acceptHomeInvite. homeId: " + homeId + ", accept: " + accept);
        TuyaHomeSdk.getMemberInstance().processInvitation(homeId, accept, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                Log.d(TAG, "acceptHomeInvite. 接受邀请失败 code: " + code + "error:" + error);
                promise.reject(code, error);
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "acceptHomeInvite. 接受邀请成功");
                promise.resolve(null);
            }
        });
    }

    /**
     * Confirms a device-share invitation by its numeric inviteId, read as a double and cast to
     * int. SDK errors reject with the SDK code appended to "ERROR_SHARE_DEVICE_".
     */
    @ReactMethod
    public void acceptInviteShareDevice(ReadableMap parameters, final Promise promise) {
        Log.d(TAG, "acceptInviteShareDevice_. enter.");

        if (!parameters.hasKey("inviteId")) {
            promise.reject("ERROR_SHARE_DEVICE", "input inviteId");
            return;
        }
        int inviteId = (int)parameters.getDouble("inviteId");

        Log.d(TAG, "acceptInviteShareDevice_. inviteId: " + inviteId);
        TuyaHomeSdk.getDeviceShareInstance().confirmShareInviteShare(inviteId, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                Log.e(TAG, "acceptInviteShareDevice_. error:" + code + ", " + error);
                promise.reject("ERROR_SHARE_DEVICE_" + code, error);
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "acceptInviteShareDevice_ OK");
                promise.resolve(null);
            }
        });
    }

    /**
     * Adds a member to a home by account name, which also serves as the nickname, and resolves
     * {memberId}. homeId and username are required; a missing key rejects before the SDK call.
     */
    @ReactMethod
    public void addHomeMember(ReadableMap parameters, final Promise promise) {
        Log.d(TAG, "addHomeMember.");

        if (!parameters.hasKey("homeId")) {
            promise.reject("ERROR_ADD_FAMILY_MEMBER", "input homeId");
            return;
        }
        long homeId = (long)parameters.getDouble("homeId");

        if (!parameters.hasKey("username")) {
            promise.reject("ERROR_ADD_FAMILY_MEMBER", "input username");
            return;
        }
        String username = parameters.getString("username");

        // "isAdmin" is optional: absent or false gives role 0, true gives role 1.
        int isAdmin = 0;
        if (parameters.hasKey("isAdmin") && parameters.getBoolean("isAdmin")) {
            isAdmin = 1;
        }

        Log.d(TAG, "addHomeMember. " + homeId + ", " + username + ", isAdmin:" + (isAdmin == 1));

        // The country code is fixed to "86" here, as in login, loginWithUid, inviteShareDevice and
        // shareDevice, and auto-accept is turned off.
        MemberWrapperBean bean = new MemberWrapperBean.Builder()
                .setHomeId(homeId)
                .setNickName(username)
                .setAccount(username)
                .setCountryCode("86")
                .setRole(isAdmin)
                .setAutoAccept(false)
                .build();

        TuyaHomeSdk.getMemberInstance().addMember(bean, new ITuyaDataCallback<MemberBean>() {
            @Override
            public void onSuccess(MemberBean mb) {
                Log.d(TAG,"addHomeMember. 添加成员成功. member id:" + mb.getMemberId());

                WritableMap retObj = Arguments.createMap();
                // The member id goes out as a double because bridge maps have no long type; ids
                // above 2^53 would lose precision.
                retObj.putDouble("memberId", (double)mb.getMemberId());
                promise.resolve(retObj);
            }

            @Override
            public void onError(String code, String error) {
                Log.d(TAG,"addHomeMember. 添加成员失败 code: " + code + "error:" + error);
                promise.reject(code, error);
            }
        });
    }

    /**
     * Ends a device share. With isOwner true, it finds the member named memberUsername in the
     * device's share list and disables that share; otherwise this account gives up a share it
     * received. isOwner defaults to false and memberUsername to "".
     */
    @ReactMethod
    public void cancelSharedDevice(ReadableMap parameters, final Promise promise) {
        Log.d(TAG, "cancelSharedDevice. enter.");

        if (!parameters.hasKey("homeId")) {
            promise.reject("ERROR_CANCEL_SHARE_DEVICE", "input homeId");
            return;
        }
        long homeId = (long)parameters.getDouble("homeId");

        String username = parameters.hasKey("memberUsername") ? parameters.getString("memberUsername") : "";
        boolean isOwner;

        if (!parameters.hasKey("isOwner")) {
            Log.d(TAG, "cancelSharedDevice. is not Owner.");
          isOwner = false;
        } else {
            isOwner = parameters.getBoolean("isOwner");
            Log.d(TAG, "cancelSharedDevice. isOwner:" + isOwner);
        }

        if (!parameters.hasKey("deviceId")) {
            promise.reject("ERROR_CANCEL_SHARE_DEVICE", "input deviceId");
            return;
        }
        String deviceId = parameters.getString("deviceId");

        Log.d(TAG, "cancelSharedDevice. enter. homeId:" + homeId + ", deviceId:" + deviceId + ", memberUsername:" + username);

        // The owner path takes two async steps: list the device's sharers, then call
        // disableDevShare for each entry whose user name equals username. The promise is settled
        // from that inner callback, or rejected with "MemberNotFound" when no entry matches.
        if (isOwner) {
            TuyaHomeSdk.getDeviceShareInstance().queryDevShareUserList(deviceId, new ITuyaResultCallback<List<SharedUserInfoBean>>() {
                @Override
                public void onSuccess(List<SharedUserInfoBean> list) {
                    Log.d(TAG, "cancelSharedDevice. queryDevShareUserList:" + list.size());
                    boolean found = false;
                    Iterator itr = list.iterator();
                    while(itr.hasNext()) {
                        SharedUserInfoBean bean = (SharedUserInfoBean)itr.next();
                        Log.d(TAG, "cancelSharedDevice. member: homeId:" + bean.getHomeId() + ", memberId:" + bean.getMemeberId() + ", username:" + bean.getUserName());
                        if (bean.getUserName().equals(username)) {
                            Log.d(TAG, "cancelSharedDevice. found target member: homeId:" + bean.getHomeId() + ", memberId:" + bean.getMemeberId());
                            found = true;
                            TuyaHomeSdk.getDeviceShareInstance().disableDevShare(deviceId, bean.getMemeberId(), new IResultCallback() {
                                @Override
                                public void onError(String code, String error) {
                                    Log.e(TAG, "cancelSharedDevice. error. " + code + ", " + error);
                                    promise.reject(code, error);
                                }

                                @Override
                                public void onSuccess() {
                                    Log.d(TAG, "cancelSharedDevice. OK");
                                    promise.resolve(0);
                                }
                            });
                        }
                    }

                    if (!found) {
                        Log.e(TAG, "cancelSharedDevice. Target member not found.");
                        promise.reject("MemberNotFound", "Target member not found");
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    Log.e(TAG, "cancelSharedDevice. " + errorCode + ", " + errorMessage);
                    promise.reject(errorCode, errorMessage);
                }
            });
        } else {
            // The non-owner path removes the share this account received for deviceId and resolves
            // 0 on success.
            TuyaHomeSdk.getDeviceShareInstance().removeReceivedDevShare(deviceId, new IResultCallback() {
                @Override
                public void onError(String code, String error) {
                    Log.e(TAG, "cancelSharedDevice. " + code + ", " + error);
                    promise.reject(code, error);
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "cancelSharedDevice. OK 2");
                    promise.resolve(0);
                }
            });
        }
    }

    /**
     * Creates a home with the given name, zero latitude and longitude, an empty location name and
     * no rooms, then resolves the new home id cast to int.
     */
    @ReactMethod
    public void createTuyaHome(String homeName, final Promise promise) {
        Log.d(TAG, "createTuyaHome_. enter.");
        ArrayList rooms = new ArrayList<String>();

        double lat = 0.0, lon = 0.0;
        String geoName = "";
        TuyaHomeSdk.getHomeManagerInstance().createHome(homeName, lat, lon, geoName, rooms, new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean home) {
                Log.d(TAG, "createTuyaHome_. OK. homeId: " + home.getHomeId());
                promise.resolve((int)home.getHomeId());
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                Log.d(TAG, "createTuyaHome_. error:" + errorCode + ", " + errorMsg);
                promise.reject(errorCode, errorMsg);
            }
        });
    }

    /**
     * Dismisses the home with the given id and resolves null on success, or rejects with the SDK's
     * code and message.
     */
    @ReactMethod
    public void deleteTuyaHome(int tyHomeId, final Promise promise) {
        Log.d(TAG, "deleteTuyaHome_. enter. tyHomeId: " + tyHomeId);

        TuyaHomeSdk.newHomeInstance(tyHomeId).dismissHome(new IResultCallback() {
            @Override
            public void onError(String errorCode, String errorMsg) {
                Log.d(TAG,"deleteTuyaHome_. error:" + errorCode + ", " + errorMsg);
                promise.reject(errorCode, errorMsg);
            }

            @Override
            public void onSuccess() {
                Log.d(TAG,"deleteTuyaHome_. OK");
                promise.resolve(null);
            }
        });
    }

    /**
     * Fetches one page of a device's data-point log through the generic API request
     * "tuya.m.smart.operate.all.log" and resolves the raw response string without parsing it.
     */
    @ReactMethod
    public void getDeviceDpLog(String deviceId, String dpKey, int pageNo, int pageSize, final Promise promise) {
        try {
            Log.d(TAG, "getDeviceDpLog. enter. " + deviceId + ", dpKey:" + dpKey + ", pageNo:" + pageNo + ", pageSize:" + pageSize);

            Map param = new HashMap();
            param.put("devId", deviceId);
            param.put("dpIds", dpKey);
            // Converts the 1-based page number to an offset: pageNo 3 with pageSize 20 gives
            // offset 40, pageNo 1 gives 0, and pageNo 0 would give -20.
            int start = (pageNo - 1) * pageSize;
            param.put("offset", start);
            param.put("limit", pageSize);

            TuyaHomeSdk.getRequestInstance().requestWithApiName(
                    "tuya.m.smart.operate.all.log",
                    "1.0",
                    param,
                    String.class,
                    new ITuyaDataCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.d(TAG, "getDeviceDpLog. res:" + result);
                    promise.resolve(result);
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    Log.e(TAG, errorCode + errorMessage);
                    // SDK error details are only logged; the rejection carries a fixed code and
                    // the device id.
                    promise.reject("ERROR_GET_DEVICE_DP_LOG", "Error:" + deviceId);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "getDeviceDps error. " + e.getMessage());
            promise.reject("ERROR_GET_DEVICE_DP_LOG", e.getMessage());
        }
    }

    /**
     * Reads the current data-point values from the SDK's local device data, not from the device
     * itself, and resolves them as a map keyed by dp id.
     */
    @ReactMethod
    public void getDeviceDps(String deviceId, final Promise promise) {
        try {
            Log.d(TAG, "getDeviceDps. enter. " + deviceId);

            DeviceBean deviceBean = getTuyaDeviceBean(deviceId);
            if (deviceBean != null) {
                Map<String, Object> dps = deviceBean.getDps();
                Boolean online = deviceBean.getIsOnline();

                Log.d(TAG, "getDeviceDps. deviceId:" + deviceId + ", isOnline:" + online + ", dps:" + dps.toString());
                WritableMap retObj = Arguments.createMap();

                // Values are copied by runtime class. Integer, Boolean and String become typed map
                // entries; null values and any other type, such as Long or Double, are left out.
                // Example: {"1":true,"2":"auto","3":25} resolves with all three keys, while a
                // Double 25.5 would be dropped.
                Iterator itr = dps.keySet().iterator();
                while (itr.hasNext()) {
                    String dp = (String)itr.next();
                    Object value = dps.get(dp);
                    if (value == null) {
                        continue;
                    }
                    Log.d(TAG, "getDeviceDps. dp:" + dp + ":" + value + ", ClassName:" + value.getClass().getName());

                    switch (value.getClass().getName()) {
                        case "java.lang.Integer":
                            retObj.putInt(dp, (Integer)value);
                            break;
                        case "java.lang.Boolean":
                            retObj.putBoolean(dp, (Boolean)value);
                            break;
                        case "java.lang.String":
                            retObj.putString(dp, (String)value);
                            break;
                        default:
                            break;
                    }
                }

                promise.resolve(retObj);
            } else {
                Log.e(TAG, "getDeviceDps error. NoSuchDeviceBean:" + deviceId);
                promise.reject("ERROR_GET_DEVICE_DPS", "NoSuchDeviceBean:" + deviceId);
            }
        } catch (Exception e) {
            Log.e(TAG, "getDeviceDps error. " + e.getMessage());
            promise.reject("ERROR_GET_DEVICE_DPS", e.getMessage());
        }
    }

    /**
     * Resolves the online flag from the SDK's local device data; an unknown or null id rejects
     * with "NoSuchDeviceBean:<id>".
     */
    @ReactMethod
    public void getDeviceOnlineState(String deviceId, final Promise promise) {
        try {
            Log.d(TAG, "getDeviceOnlineState. enter. " + deviceId);

            DeviceBean deviceBean = getTuyaDeviceBean(deviceId);

            if (deviceBean != null) {
                Map<String, Object> dps = deviceBean.getDps();
                Boolean online = deviceBean.getIsOnline();

                Log.d(TAG, "getDeviceOnlineState. " + deviceId + ":" + online);
                promise.resolve(online);
            } else {
                Log.e(TAG, "getDeviceOnlineState error. NoSuchDeviceBean:" + deviceId);
                promise.reject("ERROR_GET_DEVICE_ONLINE", "NoSuchDeviceBean:" + deviceId);
            }
        } catch (Exception e) {
            Log.e(TAG, "getDeviceOnlineState error. " + e.getMessage());
            promise.reject("ERROR_GET_DEVICE_ONLINE", e.getMessage());
        }
    }

    /**
     * Walks every home: it queries the home list, asks each home for its details and logs the
     * matching device's state. A one-element array counts the answered detail requests, because
     * the inner callbacks can only capture effectively final locals.
     */
    @ReactMethod
    public void getDeviceOnlineState__bak(String deviceId, final Promise promise) {
        try {
            Log.d(TAG, "getDeviceOnlineState. enter. " + deviceId);

            final int[] homeCount = {0};
            TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
                @Override
                public void onSuccess(List<HomeBean> homeBeans) {
                    if (homeBeans.size() == 0) {
                        promise.resolve(null);
                        return;
                    }
                    Iterator itr = homeBeans.iterator();
                    while (itr.hasNext()) {
                        final HomeBean home = (HomeBean)itr.next();
                        Log.d(TAG, "getDeviceOnlineState. Home: " + home.getName() + ", homeId" + home.getHomeId());

                        TuyaHomeSdk.newHomeInstance(home.getHomeId()).getHomeDetail(new ITuyaHomeResultCallback() {
                            @Override
                            public void onSuccess(HomeBean home) {
                                Log.d(TAG, "getDeviceOnlineState. home:" + home.getName() + ", deviceCount: " + home.getDeviceList().size());
                                homeCount[0]++;
                                Iterator itr = home.getDeviceList().iterator();
                                while(itr.hasNext()) {
                                    DeviceBean deviceBean = (DeviceBean)itr.next();
                                    Log.d(TAG, "getDeviceOnlineState. deviceId:" + deviceBean.getDevId() + ", isOnline:" + deviceBean.getIsOnline());

                                    if (deviceBean.getDevId().equals(deviceId)) {
                                        Map<String, Object> dps = deviceBean.getDps();
                                        Boolean online = deviceBean.getIsOnline();

                                        Log.d(TAG, "getDeviceOnlineState. got deviceId:" + deviceId + ", isOnline:" + online + ", dps:" + dps.toString());
                                    }
                                }
                                // Resolves null once every home has answered, whether with success
                                // or error; with 3 homes, the third callback to run settles the
                                // promise.
                                if (homeCount[0] == homeBeans.size()) {
                                    promise.resolve(null);
                                }
                            }

                            @Override
                            public void onError(String errorCode, String error) {
                                homeCount[0]++;
                                Log.e(TAG, "getDeviceOnlineState. error:" + errorCode + ", " + error);
                                if (homeCount[0] == homeBeans.size()) {
                                    promise.resolve(null);
                                }
                            }
                        });
                    }
                }

                // A failed home-list query rejects with the SDK code.
                @Override
                public void onError(String errorCode, String error) {
                    Log.e(TAG, "getDeviceOnlineState. error:" + errorCode + ", " + error);
                    promise.reject(errorCode, error);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "getDeviceOnlineState error. " + e.getMessage());
            promise.reject("ERROR_GET_DEVICE_ONLINE", e.getMessage());
        }
    }

    /**
     * Lists the timers of task "timer", the same task name setDeviceTimer uses. It resolves
     * {timers:[...]}, giving each timer's id, date, time, loop, dp and value as strings and its
     * status as an int.
     */
    @ReactMethod
    public void getDeviceTimers(String deviceId, final Promise promise) {
        try {
            Log.d(TAG, "getDeviceTimers. enter. " + deviceId);

            TuyaHomeSdk.getTimerInstance().getTimerList("timer",
                    deviceId,
                    TimerDeviceTypeEnum.DEVICE,
                    new ITuyaDataCallback<TimerTask>() {
                        @Override
                        public void onSuccess(TimerTask result) {
                            ArrayList<Timer> timerList = result.getTimerList();
                            Log.d(TAG, "getDeviceTimers. OK. " + deviceId);
                            WritableArray timerWrray = Arguments.createArray();
                            Iterator itr = timerList.iterator();
                            while(itr.hasNext()) {
                                Timer timer = (Timer)itr.next();
                                WritableMap timerObj = Arguments.createMap();
                                Log.d(TAG, "getDeviceTimers. timerId:" + timer.getTimerId() + ", date:" + timer.getDate() + ", time:" + timer.getTime() + ", loop:" + timer.getLoops()
                                        + ", dp:" + timer.getDpId() + ", value:" + timer.getValue() + ", status:" + timer.getStatus());
                                timerObj.putString("timerId",  timer.getTimerId());
                                timerObj.putString("date",  timer.getDate());
                                timerObj.putString("time",  timer.getTime());
                                timerObj.putString("loop",  timer.getLoops());
                                timerObj.putString("dp",  timer.getDpId());
                                timerObj.putString("value",  timer.getValue());
                                timerObj.putInt("status",  timer.getStatus());
                                timerWrray.pushMap(timerObj);
                            }
                            WritableMap resTimerList = Arguments.createMap();
                            resTimerList.putArray("timers",  timerWrray);
                            Log.d(TAG, "getDeviceTimers. resTimerList size:" + timerWrray.size());
                            promise.resolve(resTimerList);
                        }

                        @Override
                        public void onError(String errorCode, String error) {
                            promise.reject(errorCode, error);
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "getDeviceTimers error. " + e.getMessage());
            promise.reject("ERROR_GET_DEVICE_ONLINE", e.getMessage());
        }
    }

    /**
     * Queries the members of a home and logs each one; on success the promise resolves with the
     * list of {account, memberId, role}, and on failure it rejects with the SDK code.
     */
    @ReactMethod
    public void getHomeMembers(ReadableMap parameters, final Promise promise) {
        Log.d(TAG, "getHomeMembers_. enter.");
        if (!parameters.hasKey("homeId")) {
            promise.reject("ERROR_GET_MEMBERS", "input homeId");
            return;
        }
        long homeId = (long)parameters.getDouble("homeId");

        Log.d(TAG, "getHomeMembers_. homeId:" + homeId);


        TuyaHomeSdk.getMemberInstance().queryMemberList(homeId, new ITuyaGetMemberListCallback() {
            @Override
            public void onSuccess(List<MemberBean> memberBeans) {
                Log.d(TAG, "getHomeMembers_. homeId:" + homeId + ", members:" + memberBeans.size());
                WritableArray memberList = Arguments.createArray();
                Iterator itr = memberBeans.iterator();
                while(itr.hasNext()) {
                    MemberBean mb = (MemberBean)itr.next();
                    Log.d(TAG, "member uid:" + mb.getUid() + ", role:" + mb.getRole()
                            + ", account:" + mb.getAccount() + ", memberId:" + mb.getMemberId()
                            + ", memberStatus:" + mb.getMemberStatus());
                    WritableMap member = Arguments.createMap();

                    member.putString("account", mb.getAccount());
                    member.putInt("memberId",  (int)mb.getMemberId());
                    member.putInt("role",  mb.getRole());
                    memberList.pushMap(member);
                }

                Log.d(TAG, "getHomeMembers_. OK. homeId:" + homeId);
                promise.resolve(memberList);
            }

            @Override
            public void onError(String errorCode, String error) {
                Log.e(TAG, "getHomeMembers_. FAIL" + errorCode + error);
                promise.reject(errorCode, error);
            }
        });

    }

    /**
     * Lists the account's homes and resolves an array holding the ids of those whose role equals
     * 2. The ids are pushed as doubles because JavaScript numbers cannot carry a long.
     */
    @ReactMethod
    public void getMyTuyaHomes(final Promise promise) {
        try {
            Log.d(TAG, "getMyTuyaHomes_. enter. ");

            TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
                @Override
                public void onSuccess(List<HomeBean> homeBeans) {
                    WritableArray homeList = Arguments.createArray();
                    Iterator itr = homeBeans.iterator();
                    while (itr.hasNext()) {
                        HomeBean home = (HomeBean)itr.next();
                        Log.d(TAG, "getMyTuyaHomes_. home:" + home.getName() + ", " + home.getHomeId() + ", role:" + home.getRole());
                        if (home != null && home.getRole() == 2) {
                            homeList.pushDouble((double)home.getHomeId());
                        }
                    }

                    promise.resolve(homeList);
                }

                @Override
                public void onError(String errorCode, String error) {
                    Log.e(TAG, "getMyTuyaHomes_ error. QueryHomeListError:" + error);
                    promise.reject(errorCode, error);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "getMyTuyaHomes_ error. " + e.getMessage());
            promise.reject("ERROR_UPDATE_ALL_HOMES", e.getMessage());
        }
    }

    /**
     * One-time SDK setup, gated by the stored "agreePrivacy" flag. When that flag is false or
     * absent, the promise resolves without initializing anything, so JavaScript gets the same null
     * result in both cases.
     */
    @ReactMethod
    public void init(final Promise promise) {
        SharedPreferencesHelper mSharedPreferencesHelper = new SharedPreferencesHelper(mContext);
        boolean isFirstRun = (boolean) mSharedPreferencesHelper.get("agreePrivacy", false);

        if (!isFirstRun) {
            promise.resolve(null);
            return;
        }

        // Order of setup: image pipeline, SDK debug mode and core init, the business-bundle
        // wrapper with loggers for unhandled routes and missing services, the Optimus SDK, the
        // family service implementation, and finally a URL interceptor.
        Fresco.initialize(mContext);
        TuyaHomeSdk.setDebugMode(true);
        TuyaHomeSdk.init(BaseApplication.getApplicationInstance());
        TuyaWrapper.init(BaseApplication.getApplicationInstance(), (errorCode, urlBuilder) -> UtilLog.log(
                "router not implement",
                (Object) (urlBuilder.target + " : " + urlBuilder.params.toString())), new ServiceEventListener() {
            @Override
            public void onFaild(String s) {
                UtilLog.log(
                        "service not implement",
                        (Object) s);
            }
        });
        TuyaOptimusSdk.init(mContext);
        TuyaWrapper.registerService(AbsBizBundleFamilyService.class, new BizBundleFamilyServiceImpl());
        final RedirectService redirectService = (RedirectService) MicroContext.getServiceManager().findServiceByInterface(RedirectService.class.getName());
        // Pass-through interceptor: every URL builder is handed straight back through onContinue,
        // so routing proceeds unchanged.
        redirectService.registerUrlInterceptor(new RedirectService.UrlInterceptor() {
            @Override
            public void forUrlBuilder(UrlBuilder urlBuilder, RedirectService.InterceptorCallback callback) {
                callback.onContinue(urlBuilder);
            }
        });

        promise.resolve(null);
    }
    /**
     * Name under which JavaScript reaches this module; it differs in letter case from the class
     * name.
     */
    @Override
    public String getName() {
        return "TuyaSmartModule";
    }

    /**
     * Runs once the module is attached to the React instance and caches the event emitter used by
     * every emit call here.
     */
    @Override
    public void initialize() {
        mJSModule = mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
    }

    /**
     * Sends a share invitation for one device to an account and resolves the SDK's integer invite
     * id. homeId, username and deviceId must all be present, or the promise rejects before the SDK
     * call.
     */
    @ReactMethod
    public void inviteShareDevice(ReadableMap parameters, final Promise promise) {
        Log.d(TAG, "inviteShareDevice. enter.");

        if (!parameters.hasKey("homeId")) {
            promise.reject("ERROR_SHARE_DEVICE", "input homeId");
            return;
        }
        double homeId = parameters.getDouble("homeId");

        if (!parameters.hasKey("username")) {
            promise.reject("ERROR_SHARE_DEVICE", "input username");
            return;
        }
        String username = parameters.getString("username");

        if (!parameters.hasKey("deviceId")) {
            promise.reject("ERROR_SHARE_DEVICE", "input deviceId");
            return;
        }
        final String deviceId = parameters.getString("deviceId");

        TuyaHomeSdk.getDeviceShareInstance().inviteShare(deviceId, username, "86", new ITuyaResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer inviteId) {
                Log.d(TAG, "inviteShareDevice OK. inviteId: " + inviteId);
                promise.resolve(inviteId);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                Log.e(TAG, "inviteShareDevice. error:" + errorCode + ", " + errorMessage);
                promise.reject(errorCode, errorMessage);
            }
        });
    }

    /**
     * Resolves the SDK's answer on whether Bluetooth is on; unlike openBluetooth, no dialog is
     * shown.
     */
    @ReactMethod
    public void isBluetoothOpened(final Promise promise) {
        promise.resolve(TuyaHomeSdk.getBleOperator().isBluetoothOpened());
    }

    /**
     * Reads the stored light's current data points and resolves {powerOn, brightness,
     * colorTemperature, colorHsv:{h,s,v}}. Any exception while reading rejects with
     * "ERROR_SET_LIGHT".
     */
    @ReactMethod
    public void lightDeviceGetDataPoint(String devId, Promise promise) {
        try {
            Log.d(TAG, "lightDeviceGetDataPoint enter");
            if (tuyaLightDevice != null) {
                LightDataPoint dataPoint = tuyaLightDevice.getLightDataPoint();

                Log.d(TAG, "lightDeviceGetDataPoint dataPoint: " + dataPoint);
                WritableMap ret = Arguments.createMap();
                WritableMap colorHsv = Arguments.createMap();
                colorHsv.putInt("h", dataPoint.colorHSV.getH());
                colorHsv.putInt("s", dataPoint.colorHSV.getS());
                colorHsv.putInt("v", dataPoint.colorHSV.getV());

                ret.putBoolean("powerOn", dataPoint.powerSwitch);
                ret.putInt("brightness", dataPoint.brightness);
                ret.putInt("colorTemperature", dataPoint.colorTemperature);
                ret.putMap("colorHsv", colorHsv);

                promise.resolve(ret);
            } else {
                promise.reject("ERROR_LIGHT", "NoLightSet");
            }
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject("ERROR_SET_LIGHT", e.getMessage());
        }
    }

    /**
     * Maps the stored light's LightType to its constant name as a string; any value outside the
     * listed five yields "DEFAULT".
     */
    @ReactMethod
    public void lightDeviceGetType(Promise promise) {
        try {
            if (tuyaLightDevice != null) {
                LightType lightType = tuyaLightDevice.lightType();

                Log.d(TAG, "lightDeviceGetType lightType: " + lightType);
                String ret;
                switch (lightType) {
                    case TYPE_C:
                        ret="TYPE_C";
                        break;
                    case TYPE_CW:
                        ret = "TYPE_CW";
                        break;
                    case TYPE_RGB:
                        ret = "TYPE_RGB";
                        break;
                    case TYPE_RGBC:
                        ret = "TYPE_RGBC";
                        break;
                    case TYPE_RGBCW:
                        ret = "TYPE_RGBCW";
                        break;
                    default:
                        ret = "DEFAULT";
                }

                promise.resolve(ret);
            } else {
                promise.reject("ERROR_LIGHT", "NoLightSet");
            }
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject("ERROR_SET_LIGHT", e.getMessage());
        }
    }

    /**
     * Turns the stored light on or off; SDK errors reject with the SDK code appended to
     * "ERROR_ON_OFF_".
     */
    @ReactMethod
    public void lightDevicePowerSwitch(String devId, boolean powerSwitch, final Promise promise) {
        try {
            if (tuyaLightDevice != null) {
                tuyaLightDevice.powerSwitch(powerSwitch, new IResultCallback() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "lightDevicePowerSwitch. OK");
                        promise.resolve(null);
                    }

                    @Override
                    public void onError(String code, String error) {
                        Log.d(TAG, "lightDevicePowerSwitch. error: " + error);
                        promise.reject("ERROR_ON_OFF_" + code, error);
                    }
                });
            } else {
                promise.reject("ERROR_LIGHT", "NoLightSet");
            }
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject("ERROR_SET_LIGHT", e.getMessage());
        }
    }

    /**
     * Sets brightness on the stored light. The value is passed through unchecked, and SDK errors
     * reject with "ERROR_BRIGHTNESS" followed directly by the SDK code.
     */
    @ReactMethod
    public void lightDeviceSetBrightness(String devId, int brightness, final Promise promise) {
        try {
            if (tuyaLightDevice != null) {
                tuyaLightDevice.brightness(brightness, new IResultCallback() {
                    @Override
                    public void onSuccess() {
                        promise.resolve(null);
                    }

                    @Override
                    public void onError(String code, String error) {
                        promise.reject("ERROR_BRIGHTNESS" + code, error);
                    }
                });
            } else {
                promise.reject("ERROR_LIGHT", "NoLightSet");
            }
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject("ERROR_SET_LIGHT", e.getMessage());
        }
    }

    /**
     * Sets colour on the stored light as hue, saturation and value passed straight through; SDK
     * errors reject with the SDK code unchanged.
     */
    @ReactMethod
    public void lightDeviceSetColorHsv(String devId, int h, int s, int v, final Promise promise) {
        Log.i(TAG, "lightDeviceSetColorHsv enter. " + h + ", " + s + ", " + v);
        try {
            if (tuyaLightDevice != null) {
                tuyaLightDevice.colorHSV(h, s, v, new IResultCallback() {
                    @Override
                    public void onSuccess() {
                        Log.i(TAG, "lightDeviceSetColorHsv OK");
                        promise.resolve(null);
                    }

                    @Override
                    public void onError(String code, String error) {
                        Log.e(TAG, "lightDeviceSetColorHsv error" + code + error);
                        promise.reject(code, error);

                    }
                });
            } else {
                Log.e(TAG, "lightDeviceSetColorHsv error. NoLightSet");
                promise.reject("ERROR_LIGHT", "NoLightSet");
            }
        } catch (Exception e) {
            Log.e(TAG, "lightDeviceSetColorHsv error. " + e.getMessage());
            promise.reject("ERROR_SET_LIGHT", e.getMessage());
        }
    }

    /**
     * Sets colour temperature on the stored light; SDK errors reject with "ERROR_TEMPERATURE"
     * followed directly by the SDK code.
     */
    @ReactMethod
    public void lightDeviceSetColorTemperature(String devId, int colorTemperature, final Promise promise) {
        try {
            if (tuyaLightDevice != null) {
                tuyaLightDevice.colorTemperature(colorTemperature, new IResultCallback() {
                    @Override
                    public void onSuccess() {
                        promise.resolve(null);
                    }

                    @Override
                    public void onError(String code, String error) {
                        promise.reject("ERROR_TEMPERATURE" + code, error);
                    }
                });
            } else {
                promise.reject("ERROR_LIGHT", "NoLightSet");
            }
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject("ERROR_SET_LIGHT", e.getMessage());
        }
    }

    /**
     * Maps a scene name to a LightScene in two steps, name to index and then index to constant:
     * "read"→2→SCENE_READ, "work"→1→SCENE_WORK, "party"→3→SCENE_CASUAL, "sleep"→0→SCENE_GOODNIGHT.
     * Any other name rejects with "INVALID_PARAMS" before the stored light is even checked.
     */
    @ReactMethod
    public void lightDeviceSetScene(String devId, String scene, final Promise promise) {
        try {
            int sceneIdx;
            switch (scene) {
                case "read":
                    sceneIdx = 2;
                    break;
                case "work":
                    sceneIdx = 1;
                    break;
                case "party":
                    sceneIdx = 3;
                    break;
                case "sleep":
                    sceneIdx = 0;
                    break;
                default:
                    sceneIdx = -1;
            }

            LightScene s;
            switch (sceneIdx) {
                case 0:
                    s = LightScene.SCENE_GOODNIGHT;
                    break;
                case 1:
                    s = LightScene.SCENE_WORK;
                    break;
                case 2:
                    s = LightScene.SCENE_READ;
                    break;
                case 3:
                    s = LightScene.SCENE_CASUAL;
                    break;
                default:
                    promise.reject("INVALID_PARAMS", "WrongScene");
                    return;
            }

            if (tuyaLightDevice != null) {
                tuyaLightDevice.scene(s, new IResultCallback() {
                    @Override
                    public void onSuccess() {
                        promise.resolve(null);
                    }

                    @Override
                    public void onError(String code, String error) {
                        promise.reject("ERROR_SCENE" + code, error);
                    }
                });
            } else {
                promise.reject("ERROR_LIGHT", "NoLightSet");
            }
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject("ERROR_SET_LIGHT", e.getMessage());
        }
    }

    /**
     * Logs in with phone and password under the fixed country code, registers for push through
     * regId() on success and resolves null. A missing "phone" key is reported with the text "input
     * username".
     */
    @ReactMethod
    public void login(ReadableMap parameters, final Promise promise) {
        if (!parameters.hasKey("phone")) {
            promise.reject("ERROR_LOGIN", "input username");
            return;
        }
        String phone = parameters.getString("phone");

        if (!parameters.hasKey("password")) {
            promise.reject("ERROR_LOGIN", "input password");
            return;
        }
        String password = parameters.getString("password");

        TuyaHomeSdk.getUserInstance().loginWithPhonePassword("86", phone, password, new ILoginCallback() {
            @Override
            public void onSuccess(User user) {
                Log.d(TAG,"登录成功，用户名：" + TuyaHomeSdk.getUserInstance().getUser().getUsername());
                regId();
                promise.resolve(null);
            }

            @Override
            public void onError(String code, String error) {
                Log.d(TAG,"登录失败 code: " + code + "error:" + error);
                promise.reject("ERROR_LOGIN", error);
            }
        });
    }

    /**
     * Logs in, or registers when needed, by uid. On success it registers push, updates the
     * nickname (which defaults to the uid), logs the homes and their members, and turns off
     * PUSH_FAMILY notifications, then resolves {uid, username} without waiting for any of these
     * follow-up calls.
     */
    @ReactMethod
    public void loginWithUid(ReadableMap parameters, final Promise promise) {

        Log.d(TAG, "loginWithUid.");

        if (!parameters.hasKey("uid")) {
            promise.reject("ERROR_LOGIN", "input uid");
            return;
        }
        final String uid = parameters.getString("uid");

        if (!parameters.hasKey("password")) {
            promise.reject("ERROR_LOGIN", "input password");
            return;
        }
        String password = parameters.getString("password");

        // pushToken is optional; when absent, regId gets null and can only use PushManagerHelper's
        // registration id.
        String pushToken = null;
        if (parameters.hasKey("pushToken")) {
            pushToken = parameters.getString("pushToken");
        }

        String nickname = parameters.hasKey("nickname") ? parameters.getString("nickname") : uid;

        Log.d(TAG, "loginWithUid. " + uid + ", " + pushToken);

        // Final copies are needed because the anonymous callbacks can only capture effectively
        // final locals; the array lets a callback change the counter.
        final int[] memberQueryFailures = {0};
        final String finalPushToken = pushToken;
        final String finalNickname = nickname;
        TuyaHomeSdk.getUserInstance().loginOrRegisterWithUid("86", uid, password, false, new IUidLoginCallback() {
            @Override
            public void onSuccess( final User user, final long homeId) {
                Log.d(TAG,"loginWithUid. 涂鸦登录成功，Username:" + TuyaHomeSdk.getUserInstance().getUser().getUsername() + ", uid:" + user.getUid() + ", mobile:" + user.getMobile() + ", homeId:" + homeId);
                WritableMap resObj = Arguments.createMap();
                resObj.putString("uid", user.getUid());
                resObj.putString("username", user.getUsername());

                // Push registration runs on every successful login so the push token is bound to
                // the account now logged in.
                regId(finalPushToken);

                TuyaHomeSdk.getUserInstance().updateNickName(finalNickname, new IReNickNameCallback() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "loginWithUid. updateNickName. OK");
                    }

                    @Override
                    public void onError(String code, String error) {
                        Log.d(TAG, "loginWithUid. updateNickName. Error: " + code + ", " + error);
                    }
                });


                Log.d(TAG, "loginWithUid. queryHomeList");
                TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
                    @Override
                    public void onSuccess(List<HomeBean> homeBeans) {
                        Log.d(TAG, "loginWithUid. queryHomeList. homes:" + homeBeans.size());
                        Iterator itr = homeBeans.iterator();
                        while (itr.hasNext()) {
                            final HomeBean home = (HomeBean)itr.next();
                            Log.d(TAG, "loginWithUid. home:" + home.getName() + ", " + home.getHomeId() + ", role:" + home.getRole());

                            final long homeId = home.getHomeId();
                            TuyaHomeSdk.getMemberInstance().queryMemberList(homeId, new ITuyaGetMemberListCallback() {
                                @Override
                                public void onSuccess(List<MemberBean> memberBeans) {
                                    Log.d(TAG, "loginWithUid. queryHomeList OK. members:" + memberBeans.size());
                                    for (MemberBean mb : memberBeans) {
                                        Log.d(TAG, "member uid:" + mb.getUid() + ", role:" + mb.getRole()
                                                + ", account:" + mb.getAccount() + ", memberId:" + mb.getMemberId()
                                            + ", memberStatus:" + mb.getMemberStatus());
                                    }
                                }

                                @Override
                                public void onError(String code, String error) {
                                    memberQueryFailures[0]++;
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(String errorCode, String error) {
                        Log.e(TAG, "loginWithUid. QueryHomeListError:" + error);
                    }
                });


                Log.d(TAG, "loginWithUid. setPushStatusByType: close PUSH_FAMILY");
                TuyaHomeSdk.getPushInstance().setPushStatusByType(PushType.PUSH_FAMILY, false, new ITuyaDataCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        Log.d(TAG, "loginWithUid. setPushStatusByType: close PUSH_FAMILY. OK");
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        Log.d(TAG, "loginWithUid. setPushStatusByType: close PUSH_FAMILY. FAIL." + errorCode + ", msg: " + errorMessage);
                    }
                });

                Log.i(TAG, "loginWithUid. OK");
                // Resolved before the nickname, home, member and push-type calls finish; failures
                // in those are only logged.
                promise.resolve(resObj);
            }

            @Override
            public void  onError (final String code, final String error){
                Log.e(TAG, "loginWithUid. 登录失败 code: " + code + "error:" + error);
                promise.reject(code, error);
            }
        });
    }

    /**
     * Same login flow as loginWithUid without the push-type change, but it resolves with a homeId.
     * That id belongs to a home where a member with role 2 has an account equal to uid, or else it
     * is the home id reported by the login; memberCounter counts answered member queries toward
     * that fallback.
     */
    @ReactMethod
    public void loginWithUid__(ReadableMap parameters, final Promise promise) {
        Log.d(TAG, "loginWithUid.");

        if (!parameters.hasKey("uid")) {
            promise.reject("ERROR_LOGIN", "input uid");
            return;
        }
        final String uid = parameters.getString("uid");

        if (!parameters.hasKey("password")) {
            promise.reject("ERROR_LOGIN", "input password");
            return;
        }
        String password = parameters.getString("password");

        String pushToken = null;
        if (parameters.hasKey("pushToken")) {
            pushToken = parameters.getString("pushToken");
        }

        String nickname = parameters.hasKey("nickname") ? parameters.getString("nickname") : uid;

        Log.d(TAG, "loginWithUid. " + uid + ", " + pushToken);

        final int[] memberCounter = {0};
        final boolean[] settled = {false};
        final String finalPushToken = pushToken;
        final String finalNickname = nickname;
        TuyaHomeSdk.getUserInstance().loginOrRegisterWithUid("86", uid, password, false, new IUidLoginCallback() {
            @Override
            public void onSuccess( final User user, final long loginHomeId) {
                Log.d(TAG,"loginWithUid. 登录成功，Username:" + TuyaHomeSdk.getUserInstance().getUser().getUsername() + ", uid:" + user.getUid() + ", mobile:" + user.getMobile() + ", homeId:" + loginHomeId);

                regId(finalPushToken);

                TuyaHomeSdk.getUserInstance().updateNickName(finalNickname, new IReNickNameCallback() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "updateNickName. OK");
                    }

                    @Override
                    public void onError(String code, String error) {
                        Log.d(TAG, "updateNickName. Error: " + code + ", " + error);
                    }
                });


                TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
                    @Override
                    public void onSuccess(List<HomeBean> homeBeans) {
                        if (homeBeans.size() == 0) {
                            WritableMap ret = Arguments.createMap();
                            ret.putDouble("homeId", (double)loginHomeId);
                            ret.putString("uid", user.getUid());
                            ret.putString("username", user.getUsername());
                            promise.resolve(ret);
                            return;
                        }
                        Iterator itr = homeBeans.iterator();
                        while (itr.hasNext()) {
                            final HomeBean home = (HomeBean)itr.next();
                            Log.d(TAG, "loginWithUid. home:" + home.getName() + ", " + home.getHomeId() + ", role:" + home.getRole());

                            final long homeId = home.getHomeId();
                            TuyaHomeSdk.getMemberInstance().queryMemberList(homeId, new ITuyaGetMemberListCallback() {
                                @Override
                                public void onSuccess(List<MemberBean> memberBeans) {
                                    for (MemberBean mb : memberBeans) {
                                        Log.d(TAG, "member uid:" + mb.getUid() + ", role:" + mb.getRole()
                                                + ", account:" + mb.getAccount() + ", memberId:" + mb.getMemberId()
                                                + ", memberStatus:" + mb.getMemberStatus());

                                        if (mb.getRole() == 2) {
                                            if (mb.getAccount().equals(uid) && !settled[0]) {
                                                settled[0] = true;
                                                Log.d(TAG, "loginWithUid. Got my owned home: " + homeId);
                                                WritableMap ret = Arguments.createMap();
                                                ret.putDouble("homeId", (double)homeId);
                                                ret.putString("uid", user.getUid());
                                                ret.putString("username", user.getUsername());

                                                promise.resolve(ret);
                                            }
                                        }
                                    }

                                    // Example: with two homes and no matching member,
                                    // memberCounter reaches 2 after the second member query
                                    // answers, and the login's homeId is resolved.
                                    memberCounter[0]++;
                                    if (memberCounter[0] == homeBeans.size() && !settled[0]) {
                                        WritableMap ret = Arguments.createMap();
                                        ret.putDouble("homeId", (double)loginHomeId);
                                        ret.putString("uid", user.getUid());
                                        ret.putString("username", user.getUsername());

                                        promise.resolve(ret);
                                    }
                                }

                                @Override
                                public void onError(String code, String error) {
                                    // A failed member query resolves straight away with the
                                    // login's home id rather than waiting for the other homes; a
                                    // failed home-list query does the same below.
                                    memberCounter[0]++;
                                    if (settled[0]) {
                                        return;
                                    }
                                    settled[0] = true;
                                    WritableMap ret = Arguments.createMap();
                                    ret.putDouble("homeId", (double)loginHomeId);
                                    ret.putString("uid", user.getUid());
                                    ret.putString("username", user.getUsername());

                                    promise.resolve(ret);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(String errorCode, String error) {
                        Log.e(TAG, "loginWithUid error. QueryHomeListError:" + error);
                        WritableMap ret = Arguments.createMap();
                        ret.putDouble("homeId", (double)loginHomeId);
                        ret.putString("uid", user.getUid());
                        ret.putString("username", user.getUsername());

                        promise.resolve(ret);
                    }
                });
            }

            @Override
            public void  onError (final String code, final String error){
                Log.d(TAG, "loginWithUid. 登录失败 code: " + code + "error:" + error);
                promise.reject(code, error);
            }
        });
    }

    /**
     * Logs out only when the SDK reports a session. Listeners and current-home state are reset
     * before the logout call, so they stay cleared even if the logout itself fails; without a
     * session the promise resolves null directly.
     */
    @ReactMethod
    public void logout(final Promise promise) {
        Log.d(TAG, "logout tuya. enter.");

        if (TuyaHomeSdk.getUserInstance().isLogin()) {
            if (mDeviceList != null && mDeviceList.size() > 0) {
                Iterator itr = mDeviceList.iterator();
                while(itr.hasNext()) {
                    DeviceBean deviceBean = (DeviceBean)itr.next();
                    unRegisterDeviceListener(deviceBean.devId);
                }
            }
            mDeviceList = null;
            // Resetting to -1 makes the next updateHomeInfo fetch home details again instead of
            // reusing mDeviceList.
            mCurrentHomeId = -1;

            TuyaHomeSdk.getUserInstance().logout(new ILogoutCallback() {
                @Override
                public void onSuccess() {
                    // After a successful logout, cached home details and device instances are
                    // dropped, so the next account starts with no registered devices.
                    mHomeBeans.clear();
                    if (mDeviceList != null) {
                        mDeviceList.clear();
                        mDeviceList = null;
                    }
                    mDeviceInstances.clear();
                    Log.d(TAG, "logout tuya OK");
                    promise.resolve(null);
                }

                @Override
                public void onError(String code, String error) {
                    Log.d(TAG, "logout tuya error code: " + code + "error:" + error);
                    promise.reject("LOGOUT_ERROR", error);
                }

            });
        } else {
            promise.resolve(null);
        }
    }

    /**
     * Handles only REQUEST_ENABLE_BLUETOOTH results. RESULT_OK resolves the stored openBluetooth
     * promise with true, anything else rejects it, and the field is cleared in both cases; other
     * request codes pass through untouched.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        Log.d(TAG, "On activity result " + "request: " + requestCode + ", result: " + resultCode);

        if (requestCode == REQUEST_ENABLE_BLUETOOTH) {
            if (resultCode == Activity.RESULT_OK) {
                Log.d(TAG, "User enabled Bluetooth");
                if (mOpenBluetoothPromise != null) {
                    mOpenBluetoothPromise.resolve(true);
                }
            } else {
                Log.d(TAG, "User did *NOT* enable Bluetooth");
                if (mOpenBluetoothPromise != null) {
                    mOpenBluetoothPromise.reject(new Exception("User did not enable Bluetooth"));
                }
            }

            mOpenBluetoothPromise = null;
        }
    }

    /**
     * Teardown when the React instance is destroyed: detaches the device listeners, drops the
     * device list and removes the activity registration made in the constructor.
     */
    @Override
    public void onCatalystInstanceDestroy() {
        if (mDeviceList != null && mDeviceList.size() > 0) {
            Iterator itr = mDeviceList.iterator();
            while(itr.hasNext()) {
                DeviceBean deviceBean = (DeviceBean)itr.next();
                unRegisterDeviceListener(deviceBean.devId);
            }
        }
        mDeviceList = null;
        mContext.removeActivityEventListener(this);
    }

    /**
     * Required by ActivityEventListener; only logs.
     */
    @Override
    public void onNewIntent(Intent intent) {
        Log.d(TAG, "On new intent");
    }

    /**
     * If Bluetooth is already on, resolves true at once. Otherwise it stores the promise and
     * launches the system enable request, to be settled in onActivityResult; with no current
     * activity, the promise is rejected immediately and cleared.
     */
    @ReactMethod
    public void openBluetooth(final Promise promise) {
        if (TuyaHomeSdk.getBleOperator().isBluetoothOpened()) {
            promise.resolve(true);
        } else {
            Activity currentActivity = mContext.getCurrentActivity();
            mOpenBluetoothPromise = promise;
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);

            if (currentActivity != null) {
                currentActivity.startActivityForResult(intent, REQUEST_ENABLE_BLUETOOTH);
            } else {
                Exception e = new Exception("Cannot start activity");
                Log.e(TAG, "Cannot start activity", e);
                mOpenBluetoothPromise.reject(e);
                mOpenBluetoothPromise = null;
            }
        }
    }

    /**
     * Requests a pairing token for the home, then both emits an "ActivatorToken" event and settles
     * the promise with it. homeId 0 or -1 is rejected first. The AP, EZ, camera QR, BLE and wired
     * pairing methods all require a "token" key, and this is the method in this module that
     * fetches one.
     */
    @ReactMethod
    public void prepareForApConfig(int homeId, final Promise promise) {
        if (homeId == -1 || homeId == 0) {
            promise.reject("ERROR_STARTAPCONFIG", "input homeId");
            return;
        }

        Log.d(TAG, "prepareForApConfig");
        TuyaHomeSdk.getActivatorInstance().getActivatorToken(homeId, new ITuyaActivatorGetToken() {
            @Override
            public void onSuccess(String s) {
                mJSModule.emit("onTuyaSmartModuleEvent", getJsEventParams("ActivatorToken", "Success", s));
                promise.resolve(s);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                mJSModule.emit("onTuyaSmartModuleEvent", getJsEventParams("ActivatorToken", "Failed", errorMsg));
                promise.reject(errorCode, errorMsg);
            }
        });
    }

    /**
     * Logs out with no callback, then calls the SDK's onDestroy, and resolves null.
     */
    @ReactMethod
    public void release(final Promise promise) {
        Log.d(TAG, "release tuya. enter.");

        TuyaHomeSdk.getUserInstance().logout(null);
        Log.d(TAG, "release tuya. logout finished.");
        TuyaHomeSdk.onDestroy();

        Log.d(TAG, "release tuya. onDestroy finished.");
        promise.resolve(null);
    }

    /**
     * Removes a device from the account through a fresh SDK instance instead of the cached
     * listener or control instances; exceptions reject with "ERROR_REMOVE_DEVICE".
     */
    @ReactMethod
    public void removeDevice(String deviceId, final Promise promise) {
        try {
            Log.d(TAG, "removeDevice deviceId: " + deviceId);
            ITuyaDevice iTuyaDevice = TuyaHomeSdk.newDeviceInstance(deviceId);
            if (iTuyaDevice != null) {
                iTuyaDevice.removeDevice(new IResultCallback() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "removeDevice OK");
                        promise.resolve(null);
                    }

                    @Override
                    public void onError(String errorCode, String error) {
                        Log.d(TAG, "removeDevice error." + error);
                        promise.reject("errorCode", error);
                    }
                });
            } else {
                Log.d(TAG, "removeDevice error. Failed to create device");
                promise.reject("ERROR_REMOVE_DEVICE", "Failed to create device");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "removeDevice error. " + e.getMessage());
            promise.reject("ERROR_REMOVE_DEVICE", e.getMessage());
        }
    }

    /**
     * Removes a home member by account name: it lists the members, matches getAccount() against
     * "username" and removes each match by its member id. The promise is settled by the remove
     * callback, or rejected with "NOT_FOUND_MEMBER" when nothing matches.
     */
    @ReactMethod
    public void removeHomeMember(ReadableMap parameters, final Promise promise) {
        Log.d(TAG, "removeHomeMember. enter.");

        if (!parameters.hasKey("homeId")) {
            promise.reject("ERROR_REMOVE_FAMILY_MEMBER", "input homeId");
            return;
        }
        long homeId = (long)parameters.getDouble("homeId");

        if (!parameters.hasKey("username")) {
            promise.reject("ERROR_REMOVE_FAMILY_MEMBER", "input username");
            return;
        }
        String targetUser = parameters.getString("username");

        Log.d(TAG, "removeHomeMember. homeId:" + homeId + ", username:" + targetUser);

        TuyaHomeSdk.getMemberInstance().queryMemberList(homeId, new ITuyaGetMemberListCallback() {
            @Override
            public void onSuccess(List<MemberBean> memberBeans) {
                Log.d(TAG, "removeHomeMember. memberBeans size:" + memberBeans.size());

                boolean found = false;
                Iterator itr = memberBeans.iterator();
                while(itr.hasNext()) {
                    MemberBean mb = (MemberBean)itr.next();
                    Log.d(TAG, "removeHomeMember. member uid:" + mb.getUid() + ", role:" + mb.getRole()
                            + ", account:" + mb.getAccount() + ", memberId:" + mb.getMemberId()
                            + ", memberStatus:" + mb.getMemberStatus());

                    if (mb.getAccount().equals(targetUser)) {
                        found = true;
                        Log.d(TAG, "removeHomeMember. found target member, remove member id:" + mb.getMemberId());

                        TuyaHomeSdk.getMemberInstance().removeMember(mb.getMemberId(), new IResultCallback() {
                            @Override
                            public void onSuccess() {
                                Log.d(TAG, "removeHomeMember OK");
                                promise.resolve(0);
                            }

                            @Override
                            public void onError(String errorCode, String error) {
                                Log.d(TAG, "removeHomeMember error. " + error);
                                promise.reject(errorCode, error);
                            }
                        });
                    }
                }

                if (!found) {
                    Log.d(TAG, "removeHomeMember. not found member. returns.");
                    promise.reject("NOT_FOUND_MEMBER", "未找到此家庭成员");
                }
            }

            @Override
            public void onError(String errorCode, String error) {
                Log.d(TAG, "removeHomeMember. QUERY_MEMBER error. " + errorCode + ", " + error);
                promise.reject("QUERY_MEMBER_" + errorCode, error);
            }
        });
    }

    /**
     * JavaScript entry to registerDeviceListener, after which "DpUpdate" and "StatusChanged"
     * events arrive for that device; calling it again for the same id has no further effect.
     */
    @ReactMethod
    public void rnRegisterDeviceListener(String deviceId, final Promise promise) {
        try {
            registerDeviceListener(deviceId);
            promise.resolve(null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "rnRegisterDeviceListener error. " + e.getMessage());
            promise.reject("ERROR_REG_DEV_LISTENER", e.getMessage());
        }
    }

    /**
     * Publishes data points, given as a JSON object string of dp id to value, through a cached
     * control instance that is created on first use and reused afterwards.
     */
    @ReactMethod
    public void setDeviceDps(String deviceId, String dps, final Promise promise) {
        try {
            Log.d(TAG, "getDeviceDps. enter. " + deviceId);

            ITuyaDevice tuyaDevice = mDeviceCtrlInstances.get(deviceId);
            if (tuyaDevice == null) {
                Log.d(TAG, "getDeviceDps. new instance for: " + deviceId);
                tuyaDevice = TuyaHomeSdk.newDeviceInstance(deviceId);
                if (tuyaDevice != null) {
                    mDeviceCtrlInstances.put(deviceId, tuyaDevice);
                }
            }

            Log.d(TAG, "getDeviceDps. device. " + tuyaDevice);
            if (tuyaDevice != null) {
                tuyaDevice.publishDps(dps, new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        Log.e(TAG, "setDeviceDps error. " + code + ", " + error);
                        promise.reject("ERROR_SET_DEVICE_DPS_" + code, error);
                    }

                    @Override
                    public void onSuccess() {
                        Log.i(TAG, "setDeviceDps OK. ");
                        promise.resolve(null);
                    }
                });
            } else {
                Log.e(TAG, "setDeviceDps error. no such device ");
                promise.reject("ERROR_SET_DEVICE_DPS", "NoSuchDevice");
            }
        } catch (Exception e) {
            Log.e(TAG, "setDeviceDps error. " + e.getMessage());
            promise.reject("ERROR_SET_DEVICE_DPS", e.getMessage());
        }
    }

    /**
     * Adds a timer under task "timer" from {time, powerOn, loop}. time and powerOn are required
     * and loop defaults to "0000000". The timer is created with status 1, app push off and alias
     * "Test", and its action sets data point "20" to powerOn at the given time.
     */
    @ReactMethod
    public void setDeviceTimer(String deviceId, ReadableMap ruleObj, final Promise promise) {
        try {
            Log.d(TAG, "setDeviceTimer enter. deviceId:" + deviceId);

            String time = null;
            if (ruleObj.hasKey("time")) {
                time = ruleObj.getString("time");
            } else {
                Log.e(TAG, "setDeviceTimer error: no time set");
                promise.reject("NoTime", "No timer set");
                return;
            }

            boolean powerOn = true;
            if (ruleObj.hasKey("powerOn")) {
                powerOn = ruleObj.getBoolean("powerOn");
            } else {
                Log.e(TAG, "setDeviceTimer error: no power set");
                promise.reject("NoTime", "No power set");
                return;
            }

            String loop = null;
            if (ruleObj.hasKey("loop")) {
                loop = ruleObj.getString("loop");
            } else {
                loop = "0000000";
            }

            // Example: time "07:30" and powerOn false give {"dps":{"20": false}, "time":"07:30"}.
            String params = "{\"dps\":{\"20\": " + powerOn + "}, \"time\":\"" + time + "\"}";

            Log.d(TAG, "setDeviceTimer actions:>>>" + params + "<<<" + ", >>>>" + loop + "<<<<");

            TuyaTimerBuilder builder = new TuyaTimerBuilder.Builder()
                    .taskName("timer")
                    .devId(deviceId)
                    .deviceType(TimerDeviceTypeEnum.DEVICE)
                    .actions(params)
                    .loops(loop)
                    .aliasName("Test")
                    .status(1)
                    .appPush(false)
                    .build();

           TuyaHomeSdk.getTimerInstance().addTimer(builder,  new IResultCallback() {
               @Override
               public void onSuccess() {
                   Log.d(TAG, "setDeviceTimer OK. ");
                   promise.resolve(null);
               }

               @Override
               public void onError(String code, String error) {
                   Log.e(TAG, "setDeviceTimer error. " + error);
                   promise.reject(code, error);
               }
           });
        } catch (Exception e) {
            Log.e(TAG, "setDeviceTimer error. " + e.getMessage());
            promise.reject("ERROR_SET_DEVICE_TIMER", e.getMessage());
        }
    }

    /**
     * Wraps the device id in a TuyaLightDevice and stores it for the lightDevice* methods; reading
     * lightType() here only logs it. The field is assigned before lightType() runs, so it stays
     * set even when that call throws.
     */
    @ReactMethod
    public void setLightDevice(String deviceId, final Promise promise) {
        try {
            Log.d(TAG, "setLightDevice deviceId: " + deviceId);
            tuyaLightDevice = new TuyaLightDevice(deviceId);
            LightType lightType = tuyaLightDevice.lightType();
            Log.d(TAG, "setLightDevice lightType: " + lightType);
            promise.resolve(null);
        } catch (Exception e) {
            Log.d(TAG, "setLightDevice error. " + e.getMessage());
            promise.reject("ERROR_SET_LIGHT", e.getMessage());
        }
    }

    /**
     * Shares one device with an account in the given home through a one-element id list. On
     * success it starts a query of the device's share list for logging and resolves 0 without
     * waiting for that query.
     */
    @ReactMethod
    public void shareDevice(ReadableMap parameters, final Promise promise) {
        Log.d(TAG, "shareDevice. enter.");

        if (!parameters.hasKey("homeId")) {
            promise.reject("ERROR_SHARE_DEVICE", "input homeId");
            return;
        }
        long homeId = (long)parameters.getDouble("homeId");

        if (!parameters.hasKey("username")) {
            promise.reject("ERROR_SHARE_DEVICE", "input username");
            return;
        }
        String username = parameters.getString("username");

        if (!parameters.hasKey("deviceId")) {
            promise.reject("ERROR_SHARE_DEVICE", "input deviceId");
            return;
        }

        final String deviceId = parameters.getString("deviceId");
        Log.d(TAG, "shareDevice. enter. homeId:" + homeId + ", deviceId:" + deviceId + ", username:" + username);

        ArrayList devices = new ArrayList<String>();
        devices.add(deviceId);

        Log.d(TAG, "shareDevice. deviceIds:" + devices.toString());
        TuyaHomeSdk.getDeviceShareInstance().addShareWithHomeId(homeId, "86", username, devices, new ITuyaResultCallback<SharedUserInfoBean>() {
            @Override
            public void onSuccess(SharedUserInfoBean sharedUserInfoBean) {
                Log.d(TAG, "shareDevice OK. memberId: " + sharedUserInfoBean.getMemeberId());

                TuyaHomeSdk.getDeviceShareInstance().queryDevShareUserList(deviceId, new ITuyaResultCallback<List<SharedUserInfoBean>>() {
                    @Override
                    public void onSuccess(List<SharedUserInfoBean> list) {
                        Log.d(TAG, "shareDevice. queryDevShareUserList:" + list.size());
                        Iterator itr = list.iterator();
                        while(itr.hasNext()) {
                            SharedUserInfoBean bean = (SharedUserInfoBean)itr.next();
                            Log.d(TAG, "shareDevice. shared member: homeId:" + bean.getHomeId() + ", memberId:" + bean.getMemeberId() + ", username:" + bean.getUserName());
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        Log.e(TAG, "shareDevice. queryDevShareUserList error:" + errorCode + ", " + errorMessage);
                    }
                });

                promise.resolve(0);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                Log.e(TAG, "shareDevice error. " + errorCode + ", " + errorMessage);
                promise.reject(errorCode, errorMessage);
            }
        });
    }

    /**
     * Shares a gateway sub-device with someone who already shares the gateway: the member id is
     * found by user name in the gateway's share list and then added to the sub-device. No match
     * rejects with "ERROR_MEMBER_INVITED".
     */
    @ReactMethod
    public void shareTuyaSubDevice(ReadableMap parameters, final Promise promise) {
        Log.d(TAG, "shareTuyaSubDevice_. enter.");

        if (!parameters.hasKey("homeId")) {
            promise.reject("ERROR_SHARE_DEVICE", "input homeId");
            return;
        }
        long homeId = (long)parameters.getDouble("homeId");

        if (!parameters.hasKey("username")) {
            promise.reject("ERROR_SHARE_DEVICE", "input username");
            return;
        }
        String username = parameters.getString("username");

        if (!parameters.hasKey("deviceId")) {
            promise.reject("ERROR_SHARE_DEVICE", "input deviceId");
            return;
        }
        final String deviceId = parameters.getString("deviceId");

        if (!parameters.hasKey("gatewayDeviceId")) {
            promise.reject("ERROR_SHARE_DEVICE", "input gatewayDeviceId");
            return;
        }
        String gatewayDeviceId = parameters.getString("gatewayDeviceId");

        Log.d(TAG, "shareTuyaSubDevice_. homeId:" + homeId + ", deviceId:" + deviceId + ", gatewayId:" + gatewayDeviceId + ", username:" + username );

        // Array holder so the callback can write the id; -1 marks "not found", and when several
        // entries match, the last one wins.
        long[] targetMemberId = {-1};
        TuyaHomeSdk.getDeviceShareInstance().queryDevShareUserList(gatewayDeviceId, new ITuyaResultCallback<List<SharedUserInfoBean>>() {
            @Override
            public void onSuccess(List<SharedUserInfoBean> list) {
                Log.d(TAG, "shareTuyaSubDevice_. queryDevShareUserList:" + list.size() + ", Looking for target member:" + username);

                Iterator itr = list.iterator();
                while(itr.hasNext()) {
                    SharedUserInfoBean member = (SharedUserInfoBean)itr.next();
                    Log.d(TAG, "shareTuyaSubDevice_. member: homeId:" + member.getHomeId() + ", memberId:" + member.getMemeberId() + ", username:" + member.getUserName());
                    if (member.getUserName().equals(username)) {
                        targetMemberId[0] = member.getMemeberId();
                    }
                }

                if (targetMemberId[0] == -1) {
                    Log.e(TAG, "shareTuyaSubDevice_. Target member not found. Quit.");
                    promise.reject("ERROR_MEMBER_INVITED", "Please invite this member at first!");
                } else {
                    Log.d(TAG, "shareTuyaSubDevice_. Got target member. memberId:" + targetMemberId[0]);

                    TuyaHomeSdk.getDeviceShareInstance().addDeviceShareMember(deviceId, targetMemberId[0], new IResultCallback() {
                        @Override
                        public void onError(String code, String error) {
                            Log.e(TAG, "shareTuyaSubDevice_. error:" + code + ", " + error);
                            promise.reject(code, error);
                        }

                        @Override
                        public void onSuccess() {
                            Log.d(TAG, "shareTuyaSubDevice_. OK");
                            promise.resolve(null);
                        }
                    });
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                Log.e(TAG, "shareTuyaSubDevice_. " + errorCode + ", " + errorMessage);
                promise.reject(errorCode, errorMessage);
            }
        });
    }

    /**
     * AP-mode Wi-Fi pairing: builds a TY_AP activator from SSID, password and token, stores it in
     * mTuyaActivator and starts it. Progress arrives as "APConfig" events: "Doing" with the step
     * name, "Success" with {"devId","uuId"} JSON, or "Failed" with the SDK message.
     */
    @ReactMethod
    public void startApConfig(ReadableMap parameters, final Promise promise) {

        if (!parameters.hasKey("wifiSSID")) {
            promise.reject("ERROR_STARTAPCONFIG", "input wifiSSID");
            return;
        }
        String wifiSsid = parameters.getString("wifiSSID");

        if (!parameters.hasKey("wifiPwd")) {
            promise.reject("ERROR_STARTAPCONFIG", "input wifiPwd");
            return;
        }
        String wifiPwd = parameters.getString("wifiPwd");

        if (!parameters.hasKey("token")) {
            promise.reject("ERROR_STARTAPCONFIG", "input token");
            return;
        }
        String token = parameters.getString("token");

        Log.d(TAG, "startApConfig");
        stopAndDestroyActivator();
        mTuyaActivator = TuyaHomeSdk.getActivatorInstance().newActivator(new ActivatorBuilder()
                .setSsid(wifiSsid)
                .setContext(mContext.getApplicationContext())
                .setPassword(wifiPwd)
                .setActivatorModel(ActivatorModelEnum.TY_AP)
                .setTimeOut(CONFIG_TIME_OUT)
                .setToken(token)
                .setListener(new ITuyaSmartActivatorListener() {
                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        mJSModule.emit("onTuyaSmartModuleEvent", getJsEventParams("APConfig", "Failed", errorMsg));

                    }

                    @Override
                    public void onActiveSuccess(DeviceBean devResp) {
                        // JSONObject.put declares JSONException, hence the try; if it fails, the
                        // payload holds only what was put before the failure.
                        JSONObject json = new JSONObject();
                        try {
                            json.put("devId", devResp.getDevId());
                            json.put("uuId", devResp.getUuid());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mJSModule.emit("onTuyaSmartModuleEvent", getJsEventParams("APConfig", "Success", json.toString()));
                    }

                    @Override
                    public void onStep(String step, Object data) {
                        Log.d(TAG, "APConfig onStep ! " + step + " --> " + data);
                        mJSModule.emit("onTuyaSmartModuleEvent", getJsEventParams("APConfig", "Doing", step));
                    }
                }));
        mTuyaActivator.start();
        promise.resolve(null);
    }

    /**
     * BLE-assisted Wi-Fi pairing of a device found by startLeScan. wifiSSID, wifiPwd, token, uuid,
     * homeId, configType, deviceType, address and mac are all required, and homeId 0 or -1
     * rejects. The running LE scan is stopped before pairing starts.
     */
    @ReactMethod
    public void startBleConfig(ReadableMap parameters, final Promise promise) {
        if (!parameters.hasKey("wifiSSID")) {
            promise.reject("ERROR_STARTBLECONFIG", "input wifiSSID");
            return;
        }
        String wifiSsid = parameters.getString("wifiSSID");

        if (!parameters.hasKey("wifiPwd")) {
            promise.reject("ERROR_STARTBLECONFIG", "input wifiPwd");
            return;
        }
        String wifiPwd = parameters.getString("wifiPwd");

        if (!parameters.hasKey("token")) {
            promise.reject("ERROR_STARTBLECONFIG", "input token");
            return;
        }
        String token = parameters.getString("token");

        if (!parameters.hasKey("uuid")) {
            promise.reject("ERROR_STARTBLECONFIG", "input uuid");
            return;
        }
        String uuid = parameters.getString("uuid");

        if (!parameters.hasKey("homeId")) {
            promise.reject("ERROR_STARTBLECONFIG", "input homeId");
            return;
        }
        int homeId = parameters.getInt("homeId");

        if (!parameters.hasKey("configType")) {
            promise.reject("ERROR_STARTBLECONFIG", "input configType");
            return;
        }
        String configType = parameters.getString("configType");

        if (!parameters.hasKey("deviceType")) {
            promise.reject("ERROR_STARTBLECONFIG", "input deviceType");
            return;
        }
        int deviceType = parameters.getInt("deviceType");

        if (!parameters.hasKey("address")) {
            promise.reject("ERROR_STARTBLECONFIG", "input address");
            return;
        }
        String address = parameters.getString("address");

        if (!parameters.hasKey("mac")) {
            promise.reject("ERROR_STARTBLECONFIG", "input mac");
            return;
        }
        String mac = parameters.getString("mac");

        if (homeId == 0 || homeId == -1) {
            promise.reject("UPDATEHOMEINFO_ERROR", "input homeId");
            return;
        }

        Log.d(TAG, "startBleConfig");
        TuyaHomeSdk.getBleOperator().stopLeScan();
        // Only CONFIG_TYPE_WIFI starts a pairing; CONFIG_TYPE_SINGLE and unknown types reject.
        if (BleConfigType.CONFIG_TYPE_SINGLE.getType().equals(configType)) {
            promise.reject("ERROR_STARTBLECONFIG", "not support CONFIG_TYPE_SINGLE");
            return;
        } else if (BleConfigType.CONFIG_TYPE_WIFI.getType().equals(configType)) {
            // A run still in flight is stopped by its uuid before the bean is replaced, so at most
            // one BLE pairing runs at a time.
            if (multiModeActivatorBean != null) {
                mMultiModeActivator.stopActivator(multiModeActivatorBean.uuid);
            }
            multiModeActivatorBean = new MultiModeActivatorBean();
            multiModeActivatorBean.deviceType = deviceType;
            multiModeActivatorBean.uuid = uuid;
            multiModeActivatorBean.address = address;
            multiModeActivatorBean.mac = mac;
            multiModeActivatorBean.ssid = wifiSsid;
            multiModeActivatorBean.pwd = wifiPwd;
            multiModeActivatorBean.token = token;
            multiModeActivatorBean.homeId = homeId;
            // The timeout here is set directly to 120000 rather than taken from CONFIG_TIME_OUT.
            multiModeActivatorBean.timeout = 120000L;
            mMultiModeActivator.startActivator(multiModeActivatorBean, new IMultiModeActivatorListener() {
                // Results go out as "BleConfig" events, and both outcomes clear
                // multiModeActivatorBean.
                public void onFailure(int errorCode, String errorMsg, Object handle) {
                    Log.d(TAG, "error:" + errorMsg);
                    mJSModule.emit("onTuyaSmartModuleEvent", getJsEventParams("BleConfig", "Failed", errorMsg));
                    multiModeActivatorBean = null;
                }

                public void onSuccess(DeviceBean bean) {
                    JSONObject json = new JSONObject();
                    if (bean != null) {
                        try {
                            json.put("devId", bean.getDevId());
                            json.put("uuId", bean.getUuid());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mJSModule.emit("onTuyaSmartModuleEvent", getJsEventParams("BleConfig", "Success", json.toString()));
                    multiModeActivatorBean = null;
                }
            });
        } else {
            promise.reject("ERROR_STARTBLECONFIG", "unkown configType");
            return;
        }

        promise.resolve(null);
    }

    /**
     * EZ-mode pairing with the same inputs as startApConfig, built as TY_EZ and started through
     * newMultiActivator. Progress and failures arrive as "EZConfig" events, and the activator is
     * kept in mTuyaActivator for stopEzConfig.
     */
    @ReactMethod
    public void startEzConfig(ReadableMap parameters, final Promise promise) {
        if (!parameters.hasKey("wifiSSID")) {
            promise.reject("ERROR_STARTAPCONFIG", "input wifiSSID");
            return;
        }
        String wifiSsid = parameters.getString("wifiSSID");

        if (!parameters.hasKey("wifiPwd")) {
            promise.reject("ERROR_STARTAPCONFIG", "input wifiPwd");
            return;
        }
        String wifiPwd = parameters.getString("wifiPwd");

        if (!parameters.hasKey("token")) {
            promise.reject("ERROR_STARTAPCONFIG", "input token");
            return;
        }
        String token = parameters.getString("token");

        ActivatorBuilder builder = new ActivatorBuilder()
                .setSsid(wifiSsid)
                .setContext(mContext.getApplicationContext())
                .setPassword(wifiPwd)
                .setActivatorModel(ActivatorModelEnum.TY_EZ)
                .setTimeOut(CONFIG_TIME_OUT)
                .setToken(token)
                .setListener(new ITuyaSmartActivatorListener() {
                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        mJSModule.emit("onTuyaSmartModuleEvent", getJsEventParams("EZConfig", "Failed", errorMsg));
                    }

                    @Override
                    public void onActiveSuccess(DeviceBean devResp) {
                        Log.d(TAG,"Activate success ! uuid : " + devResp.getUuid() + " devId : " + devResp.getDevId());
                        JSONObject json = new JSONObject();
                        try {
                            json.put("devId", devResp.getDevId());
                            json.put("uuId", devResp.getUuid());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mJSModule.emit("onTuyaSmartModuleEvent", getJsEventParams("EZConfig", "Success", json.toString()));
                    }

                    @Override
                    public void onStep(String step, Object data) {
                        Log.d(TAG, "EZConfig onStep ! " + step + " --> " + data);
                        mJSModule.emit("onTuyaSmartModuleEvent", getJsEventParams("EZConfig", "Doing", step));
                    }
                });

        stopAndDestroyActivator();
        mTuyaActivator = TuyaHomeSdk.getActivatorInstance().newMultiActivator(builder);
        mTuyaActivator.start();
        promise.resolve(null);
    }

    /**
     * Starts a BLE scan for single-type devices, first trying to turn Bluetooth on through the
     * SDK; timeout defaults to 60000 when absent. Each device found is emitted as a
     * "LeScan"/"Success" event whose message is a nested map rather than a string. Its uuId,
     * address, mac, deviceType and configType are the values startBleConfig asks for.
     */
    @ReactMethod
    public void startLeScan(ReadableMap parameters, final Promise promise) {
        if (!TuyaHomeSdk.getBleOperator().isBluetoothOpened()) {
            if (!TuyaHomeSdk.getBleOperator().openBluetooth()) {
                promise.reject("ERROR_STARTLESACN", "openBluetooth failed !");
                return;
            }
        }

        int timeout = parameters.hasKey("timeout") ?
                parameters.getInt("timeout") : 60000;
        LeScanSetting setting = new LeScanSetting.Builder().setTimeout(timeout).addScanType(ScanType.SINGLE).build();
        TuyaHomeSdk.getBleOperator().startLeScan(setting, (ScanDeviceBean device) -> {
            Log.d(TAG,"扫描结果:" + device.getId());
            WritableMap retParams = new WritableNativeMap();
            retParams.putString("uuId", device.getUuid());
            retParams.putString("devId", device.getId());
            retParams.putString("productId", device.getProductId());
            retParams.putString("configType", device.getConfigType());
            retParams.putString("address", device.getAddress());
            retParams.putString("mac", device.getMac());
            retParams.putInt("deviceType", device.getDeviceType());
            retParams.putString("configType", device.getConfigType());
            retParams.putBoolean("isbind", device.getIsbind());
            WritableMap params = new WritableNativeMap();
            params.putString("type", "LeScan");
            params.putString("status", "Success");
            params.putMap("message", retParams);
            mJSModule.emit("onTuyaSmartModuleEvent", params);
        });
        // Resolves immediately; scan results arrive only as events until stopLeScan runs or the
        // timeout passes.
        promise.resolve(null);
    }

    /**
     * Camera QR pairing: builds a camera activator from SSID, password and token, asks it to
     * create a QR code, then starts it. "QrCodeConfig" events report "QRCodeSuccess" with the QR
     * URL, then "Success" or "Failed".
     */
    @ReactMethod
    public void startQrCodeConfig(ReadableMap parameters, final Promise promise) {
        if (!parameters.hasKey("wifiSSID")) {
            promise.reject("ERROR_STARTAPCONFIG", "input wifiSSID");
            return;
        }
        String wifiSsid = parameters.getString("wifiSSID");

        if (!parameters.hasKey("wifiPwd")) {
            promise.reject("ERROR_STARTAPCONFIG", "input wifiPwd");
            return;
        }
        String wifiPwd = parameters.getString("wifiPwd");

        if (!parameters.hasKey("token")) {
            promise.reject("ERROR_STARTAPCONFIG", "input token");
            return;
        }
        String token = parameters.getString("token");

        Log.d(TAG, "startQrCodeConfig");
        if (mTuyaCameraDevActivator != null) {
            mTuyaCameraDevActivator.stop();
            mTuyaCameraDevActivator.onDestroy();
        }
        mTuyaCameraDevActivator = TuyaHomeSdk.getActivatorInstance().newCameraDevActivator(new TuyaCameraActivatorBuilder()
                .setSsid(wifiSsid)
                .setContext(mContext.getApplicationContext())
                .setPassword(wifiPwd)
                .setTimeOut(CONFIG_TIME_OUT)
                .setToken(token)
                .setListener(new ITuyaSmartCameraActivatorListener() {
                    @Override
                    public void onQRCodeSuccess(String qrcodeUrl) {
                        mJSModule.emit("onTuyaSmartModuleEvent", getJsEventParams("QrCodeConfig", "QRCodeSuccess", qrcodeUrl));
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        mJSModule.emit("onTuyaSmartModuleEvent", getJsEventParams("QrCodeConfig", "Failed", errorMsg));
                    }

                    @Override
                    public void onActiveSuccess(DeviceBean devResp) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("devId", devResp.getDevId());
                            json.put("uuId", devResp.getUuid());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mJSModule.emit("onTuyaSmartModuleEvent", getJsEventParams("QrCodeConfig", "Success", json.toString()));
                    }
                }));
        mTuyaCameraDevActivator.createQRCode();
        mTuyaCameraDevActivator.start();
        promise.resolve(null);
    }

    /**
     * Pairs a device from a scanned QR code. The code is parsed by the "tuya.m.qrcode.parse" API
     * without a session, and actionData.uuid is fed to a QR-code activator for the given home;
     * results go out as "ScanQRConfig" events. The promise resolves as soon as the parse request
     * is sent.
     */
    @ReactMethod
    public void startScanQRConfig(ReadableMap parameters, final Promise promise) {
        if (!parameters.hasKey("qrCode")) {
            promise.reject("ERROR_STARTSCANQRCONFIG", "input qrCode");
            return;
        }
        String qrCode = parameters.getString("qrCode");

        if (!parameters.hasKey("homeId")) {
            promise.reject("ERROR_STARTSCANQRCONFIG", "input homeId");
            return;
        }
        int homeId = parameters.getInt("homeId");
        if (homeId == 0 || homeId == -1) {
            promise.reject("ERROR_STARTSCANQRCONFIG", "input homeId");
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("code", qrCode);
        Log.d(TAG, "startScanQRConfig! code :" + qrCode + " homeId : " + homeId);
        TuyaHomeSdk.getRequestInstance().requestWithApiNameWithoutSession("tuya.m.qrcode.parse", "4.0", map, String.class, new ITuyaDataCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject actionData = object.optJSONObject("actionData");
                    // Missing actionData emits "Failed" with "no uuid"; when actionData exists but
                    // has no uuid key, optString returns an empty string and the activator starts
                    // with that.
                    if (actionData != null) {
                        String uuid = actionData.optString("uuid");
                        Log.d(TAG, "startScanQRConfig! uuid :" + uuid);
                        TuyaQRCodeActivatorBuilder builder = new TuyaQRCodeActivatorBuilder()
                                .setUuid(uuid)
                                .setHomeId(homeId)
                                .setContext(mContext)
                                .setTimeOut(CONFIG_TIME_OUT)
                                .setListener(new ITuyaSmartActivatorListener() {
                                    @Override
                                    public void onError(String errorCode, String errorMsg) {
                                        Log.d(TAG, "errorCode : " + errorCode + " errorMsg : " + errorMsg);
                                        mJSModule.emit("onTuyaSmartModuleEvent", getJsEventParams("ScanQRConfig", "Failed", errorMsg));
                                    }

                                    @Override
                                    public void onActiveSuccess(DeviceBean devResp) {
                                        JSONObject json = new JSONObject();
                                        if (devResp != null) {
                                            try {
                                                json.put("devId", devResp.getDevId());
                                                json.put("uuId", devResp.getUuid());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        mJSModule.emit("onTuyaSmartModuleEvent", getJsEventParams("ScanQRConfig", "Success", json.toString()));
                                    }

                                    @Override
                                    public void onStep(String step, Object data) {

                                    }
                                });
                        stopAndDestroyActivator();
                        mTuyaActivator = TuyaHomeSdk.getActivatorInstance().newQRCodeDevActivator(builder);
                        mTuyaActivator.start();
                    } else {
                        mJSModule.emit("onTuyaSmartModuleEvent", getJsEventParams("ScanQRConfig", "Failed", "no uuid"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mJSModule.emit("onTuyaSmartModuleEvent", getJsEventParams("ScanQRConfig", "Failed", e.getMessage()));
                }
            }

            // A failed parse request emits "Failed" with the SDK message; the promise has already
            // resolved by then.
            @Override
            public void onError(String errorCode, String errorMessage) {
                Log.d(TAG, "errorCode: " + errorCode + " errorMessage : " + errorMessage);
                mJSModule.emit("onTuyaSmartModuleEvent", getJsEventParams("ScanQRConfig", "Failed", errorMessage));
            }
        });
        promise.resolve(null);
    }

    /**
     * Starts sub-device pairing through a gateway; an empty or null gwId rejects. Success emits
     * "SubDeviceConfig" with {"bean":{devId,uuId}}, one level deeper than the other pairing
     * events, and failures emit "Failed".
     */
    @ReactMethod
    public void startSubDeviceConfiguration(String gwId, final Promise promise) {
        if (TextUtils.isEmpty(gwId)) {
            promise.reject("STARTSUBDEVICECONF_ERROR", "input devId");
            return;
        }

        TuyaGwSubDevActivatorBuilder mTuyaLeGwSubDevActivatorBuilder = new TuyaGwSubDevActivatorBuilder()
                .setDevId(gwId)
                .setTimeOut(CONFIG_TIME_OUT)
                .setListener(new ITuyaSmartActivatorListener() {
                    public void onError(String errorCode, String errorMsg) {
                        mJSModule.emit("onTuyaSmartModuleEvent", getJsEventParams("SubDeviceConfig", "Failed", errorMsg));
                    }

                    @Override
                    public void onActiveSuccess(DeviceBean bean) {
                        JSONObject object = new JSONObject();
                        JSONObject baseInfo = new JSONObject();
                        Log.d(TAG, "startSubDeviceConfiguration_. " + "onActiveSuccess_. prodId:" + bean.getProductId() + ", name: " + bean.getName()
                                + ", uiName: " + bean.getUiName() + ", dpName: " + bean.getDpName() + ", schema: " + bean.getSchema()
                                + ", schemaExt: " + bean.getSchemaExt() + bean.getProductBean());

                        try {
                            baseInfo.put("devId", bean.getDevId());
                            baseInfo.put("uuId", bean.getUuid());
                            object.put("bean", baseInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mJSModule.emit("onTuyaSmartModuleEvent", getJsEventParams("SubDeviceConfig", "Success", object.toString()));
                    }

                    @Override
                    public void onStep(String step, Object data) {
                        Log.d(TAG, "startSubDeviceConfiguration_. onStep:" + step + "data" + data.toString());
                    }
                });

        // Any activator already held is stopped and destroyed before being replaced, whichever
        // flow started it.
        stopAndDestroyActivator();

        mTuyaActivator = TuyaHomeSdk.getActivatorInstance().newGwSubDevActivator(mTuyaLeGwSubDevActivatorBuilder);
        mTuyaActivator.start();
        promise.resolve(null);
    }

    /**
     * Wired gateway pairing in two stages: a gateway searcher reports gateways on the network, and
     * each one found starts a gateway activator with the token, stored in mTuyaActivator. Results
     * are "WiredDeviceConfig" events, and the promise resolves once the search listener is
     * registered.
     */
    @ReactMethod
    public void startWiredDeviceConfig(ReadableMap parameters, final Promise promise) {
        if (!parameters.hasKey("token")) {
            promise.reject("ERROR_STARTWIREDDEVICECONFIG", "input token");
            return;
        }
        String token = parameters.getString("token");

        Log.d(TAG, "startWiredDeviceConfig ! token :" + token);
        if (mGwSearcher != null) {
            mGwSearcher.unRegisterGwSearchListener(mGwSearchListener);
        }
        mGwToken = token;
        ITuyaGwSearcher tuyaGwSearcher = TuyaHomeSdk.getActivatorInstance().newTuyaGwActivator().newSearcher();
        mGwSearcher = tuyaGwSearcher;
        if (mGwSearchListener == null) {
            mGwSearchListener = new IGwSearchListener() {
                @Override
                public void onDevFind(HgwBean hgwBean) {
                    Log.d(TAG, "onDevFind ! hgwBean :" + hgwBean.toString());
                    mTuyaActivator = TuyaHomeSdk.getActivatorInstance().newGwActivator(new TuyaGwActivatorBuilder()
                            .setToken(mGwToken)
                            .setTimeOut(CONFIG_TIME_OUT)
                            .setContext(mContext)
                            .setHgwBean(hgwBean)
                            .setListener(new ITuyaSmartActivatorListener() {
                                @Override
                                public void onError(String errorCode, String errorMsg) {
                                    Log.d(TAG, "startWiredDeviceConfig errorCode : " + errorCode + " errorMsg : " + errorMsg);
                                    mJSModule.emit("onTuyaSmartModuleEvent", getJsEventParams("WiredDeviceConfig", "Failed", errorMsg));
                                }

                                @Override
                                public void onActiveSuccess(DeviceBean devResp) {
                                    Log.d(TAG, "onActiveSuccess devResp : " + devResp.toString());
                                    JSONObject json = new JSONObject();
                                    if (devResp != null) {
                                        try {
                                            json.put("devId", devResp.getDevId());
                                            json.put("uuId", devResp.getUuid());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    mJSModule.emit("onTuyaSmartModuleEvent", getJsEventParams("WiredDeviceConfig", "Success", json.toString()));
                                }

                                @Override
                                public void onStep(String step, Object data) {
                                    Log.d(TAG, "onStep !" + step);
                                }
                            }));
                    Log.d(TAG, "mTuyaActivator.start");
                    mTuyaActivator.start();
                }
            };
        }
        tuyaGwSearcher.registerGwSearchListener(mGwSearchListener);

        promise.resolve(null);
    }

    /**
     * Stops and forgets whatever activator mTuyaActivator holds, which may come from any of the
     * Wi-Fi, scan-QR, sub-device or wired flows; resolves null even when nothing is running.
     */
    @ReactMethod
    public void stopApConfig(final Promise promise) {
        Log.d(TAG, "stopApConfig");
        if (mTuyaActivator != null) {
            mTuyaActivator.stop();
            mTuyaActivator = null;
        }
        promise.resolve(null);
    }

    /**
     * Stops the current BLE pairing by its uuid and clears the bean; resolves null when none is
     * running.
     */
    @ReactMethod
    public void stopBleConfig(final Promise promise) {
        if (multiModeActivatorBean != null) {
            mMultiModeActivator.stopActivator(multiModeActivatorBean.uuid);
            multiModeActivatorBean = null;
        }
        promise.resolve(null);
    }

    /**
     * Stops and clears the shared mTuyaActivator, whichever flow started it, then resolves null.
     */
    @ReactMethod
    public void stopEzConfig(final Promise promise) {
        if (mTuyaActivator != null) {
            mTuyaActivator.stop();
            mTuyaActivator = null;
        }
        promise.resolve(null);
    }

    /**
     * Takes no promise, so JavaScript receives no result from this call.
     */
    @ReactMethod
    public void stopLeScan() {
        Log.d(TAG, "stopLeScan");
        TuyaHomeSdk.getBleOperator().stopLeScan();
    }

    /**
     * Stops only the camera QR activator; mTuyaActivator is untouched.
     */
    @ReactMethod
    public void stopQrCodeConfig(final Promise promise) {
        if (mTuyaCameraDevActivator != null) {
            Log.d(TAG, "stopApConfig");
            mTuyaCameraDevActivator.stop();
            mTuyaCameraDevActivator = null;
        }
        promise.resolve(null);
    }

    /**
     * Stops and clears the shared mTuyaActivator, the same field used by the other Wi-Fi pairing
     * flows.
     */
    @ReactMethod
    public void stopScanQRConfig(final Promise promise) {
        if (mTuyaActivator != null) {
            mTuyaActivator.stop();
            mTuyaActivator = null;
        }
        promise.resolve(null);
    }

    /**
     * Stops and destroys the activator held in mTuyaActivator, if any; the field itself is left
     * for the caller to replace or clear.
     */
    private void stopAndDestroyActivator() {
        if (mTuyaActivator != null) {
            mTuyaActivator.stop();
            mTuyaActivator.onDestroy();
        }
    }

    /**
     * Also calls onDestroy, matching the cleanup in startSubDeviceConfiguration, and clears the
     * field even when nothing was running.
     */
    @ReactMethod
    public void stopSubDeviceConfiguration(final Promise promise) {
        stopAndDestroyActivator();
        mTuyaActivator = null;
        promise.resolve(null);
    }

    /**
     * Stops and clears the gateway activator held in mTuyaActivator; the gateway search listener
     * is unregistered from the current searcher.
     */
    @ReactMethod
    public void stopWiredDeviceConfig(final Promise promise) {
        if (mGwSearcher != null) {
            mGwSearcher.unRegisterGwSearchListener(mGwSearchListener);
            mGwSearcher = null;
        }
        if (mTuyaActivator != null) {
            mTuyaActivator.stop();
            mTuyaActivator = null;
        }
        promise.resolve(null);
    }

    /**
     * One listener shared by every registered device. Data-point updates become "DpUpdate" events
     * with the device id in status and the raw dp JSON in message; online changes become
     * "StatusChanged" events with "true" or "false" as message. Removal, network status and info
     * updates are only logged.
     */
    public IDevListener iDevListener = new IDevListener() {
        @Override
        public void onDpUpdate(String devId, String dpStr) {
            Log.d(TAG,"onDpUpdate ! devId " + devId + " dpStr : " + dpStr);
            mJSModule.emit("onTuyaSmartModuleEvent", getJsEventParams("DpUpdate", devId, dpStr));
        }

        @Override
        public void onRemoved(String devId) {
            Log.d(TAG,"onRemoved ! devId " + devId);
        }

        @Override
        public void onStatusChanged(String devId, boolean online) {
            Log.d(TAG,"onStatusChanged ! devId " + devId + " online : " + online);
            if (online) {
                mJSModule.emit("onTuyaSmartModuleEvent", getJsEventParams("StatusChanged", devId, "true"));
            } else {
                mJSModule.emit("onTuyaSmartModuleEvent", getJsEventParams("StatusChanged", devId, "false"));
            }
        }

        @Override
        public void onNetworkStatusChanged(String devId, boolean status) {
            Log.d(TAG,"onNetworkStatusChanged ! devId " + devId + " status : " + status);
        }

        @Override
        public void onDevInfoUpdate(String devId) {
            Log.d(TAG,"onDevInfoUpdate ! devId " + devId);
        }
    };

    /**
     * Detaches the listener from the cached instance; ids with no cached instance are ignored, and
     * the instance is removed from mDeviceInstances so a later registration attaches it again.
     */
    public void unRegisterDeviceListener(String deviceId) {
        Log.d(TAG, "unregisterDeviceListener enter. unregister listener for " + deviceId);

        ITuyaDevice tuyaDevice = mDeviceInstances.get(deviceId);
        if (tuyaDevice != null) {
            Log.d(TAG, "unregisterDeviceListener. do unregister");
            tuyaDevice.unRegisterDevListener();
            mDeviceInstances.remove(deviceId);
        }
    }

    /**
     * Fetches details for every home not yet in mHomeBeans and caches them. The promise resolves
     * null once each home is accounted for, counting cached homes, successes and failures alike;
     * an empty list resolves at once and a failed list query rejects.
     */
    @ReactMethod
    public void updateAllTuyaHomesDetail(final Promise promise) {
        try {
            Log.d(TAG, "updateAllTuyaHomesDetail. enter. ");

            final int[] counter = {0};
            TuyaHomeSdk.getHomeManagerInstance().queryHomeList(new ITuyaGetHomeListCallback() {
                @Override
                public void onSuccess(List<HomeBean> homeBeans) {
                    Log.d(TAG, "updateAllTuyaHomesDetail. tuya homes: " + homeBeans.size());
                    if (homeBeans.size() == 0) {
                        Log.w(TAG, "updateAllTuyaHomesDetail. no tuya home. " + homeBeans.size());
                        promise.resolve(null);
                        return;
                    }

                    Iterator itr = homeBeans.iterator();
                    while (itr.hasNext()) {
                        final HomeBean home = (HomeBean)itr.next();
                        Log.d(TAG, "updateAllTuyaHomesDetail. home:" + home.getName() + ", " + home.getHomeId());

                        if (home != null) {
                            final long homeId = home.getHomeId();

                            // Example: with 3 homes and 1 already cached, the cached one brings
                            // counter to 1, the two detail callbacks bring it to 3, and the last
                            // of them resolves. If every home is cached, the loop itself resolves
                            // and returns.
                            if (mHomeBeans.get(homeId) != null) {
                                counter[0]++;
                                Log.d(TAG, "updateAllTuyaHomesDetail. ignore cached home:" + home.getName() + ", " + home.getHomeId());
                                if (counter[0] == homeBeans.size()) {
                                    promise.resolve(null);
                                    return;
                                }
                                continue;
                            }

                            Log.d(TAG, "updateAllTuyaHomesDetail. getHomeDetail for " + homeId);
                            TuyaHomeSdk.newHomeInstance(homeId).getHomeDetail(new ITuyaHomeResultCallback() {
                                @Override
                                public void onSuccess(HomeBean home) {
                                    Log.d(TAG, "updateAllTuyaHomesDetail. getHomeDetail success: " + homeId);

                                    mHomeBeans.put(home.getHomeId(), home);
                                    counter[0]++;
                                    if (counter[0] == homeBeans.size()) {
                                        promise.resolve(null);
                                    }
                                }

                                @Override
                                public void onError(String errorCode, String error) {
                                    Log.d(TAG, "updateAllTuyaHomesDetail. getHomeDetail error: " + homeId);
                                    counter[0]++;
                                    if (counter[0] == homeBeans.size()) {
                                        promise.resolve(null);
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onError(String errorCode, String error) {
                    Log.e(TAG, "updateAllTuyaHomesDetail error. QueryHomeListError:" + error);
                    promise.reject(errorCode, error);
                    return;
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "updateAllTuyaHomesDetail error. " + e.getMessage());
            promise.reject("ERROR_UPDATE_ALL_HOMES", e.getMessage());
        }
    }

    /**
     * Rewrites an existing timer identified by "timerId" under the same rules as setDeviceTimer.
     * timerId must parse as a long; a non-numeric id throws NumberFormatException, which the catch
     * below rejects as "ERROR_SET_DEVICE_TIMER".
     */
    @ReactMethod
    public void updateDeviceTimer(String deviceId, ReadableMap ruleObj, final Promise promise) {
        try {
            Log.d(TAG, "updateDeviceTimer enter. deviceId:" + deviceId);

            String id = null;
            if (ruleObj.hasKey("timerId")) {
                id = ruleObj.getString("timerId");
            } else {
                Log.e(TAG, "updateDeviceTimer error: no timerId set");
                promise.reject("NoTimeId", "No timerId set");
                return;
            }

            String time = null;
            if (ruleObj.hasKey("time")) {
                time = ruleObj.getString("time");
            } else {
                Log.e(TAG, "updateDeviceTimer error: no time set");
                promise.reject("NoTime", "No timer set");
                return;
            }

            boolean powerOn = true;
            if (ruleObj.hasKey("powerOn")) {
                powerOn = ruleObj.getBoolean("powerOn");
            } else {
                Log.e(TAG, "updateDeviceTimer error: no power set");
                promise.reject("NoPowerSwitch", "No power set");
                return;
            }

            String loop = null;
            if (ruleObj.hasKey("loop")) {
                loop = ruleObj.getString("loop");
            } else {
                loop = "0000000";
            }
            String params = "{\"dps\":{\"20\": " + powerOn + "}, \"time\":\"" + time + "\"}";

            Log.d(TAG, "updateDeviceTimer actions:>>>" + params + "<<<, " + loop);
            TuyaTimerBuilder builder = new TuyaTimerBuilder.Builder()
                    .timerId(Long.parseLong(id))
                    .devId(deviceId)
                    .deviceType(TimerDeviceTypeEnum.DEVICE)
                    .actions(params)
                    .loops(loop)
                    .aliasName("Test")
                    .status(1)
                    .appPush(false)
                    .build();

            TuyaHomeSdk.getTimerInstance().updateTimer(builder, new IResultCallback() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "updateDeviceTimer OK. ");
                    promise.resolve(null);
                }

                @Override
                public void onError(String code, String error) {
                    Log.e(TAG, "updateDeviceTimer error. " + error);
                    promise.reject(code, error);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "updateDeviceTimer error. " + e.getMessage());
            promise.reject("ERROR_SET_DEVICE_TIMER", e.getMessage());
        }
    }

    @ReactMethod
    public void updateDeviceTimerStatus(String deviceId, String timerId, int timerStatus, final Promise promise) {
        try {
            Log.d(TAG, "updateDeviceTimerStatus enter. deviceId:" + deviceId + ", timerId:" + timerId + ", status:" + timerStatus);

            // Status mapping: 1 opens the timer, 0 closes it, and any other value deletes it, so 2
            // and -1 both give DELETE.
            TimerUpdateEnum status = (timerStatus == 1) ? TimerUpdateEnum.OPEN : ((timerStatus == 0) ? TimerUpdateEnum.CLOSE : TimerUpdateEnum.DELETE);
            List<String> idList = new ArrayList<>();
            idList.add(timerId);
            TuyaHomeSdk.getTimerInstance().updateTimerStatus(deviceId, TimerDeviceTypeEnum.DEVICE, idList, status, new IResultCallback() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "updateDeviceTimerStatus OK. deviceId:" + deviceId + ", timerId:" + timerId);
                    promise.resolve(null);
                }

                @Override
                public void onError(String code, String error) {
                    Log.e(TAG, "updateDeviceTimerStatus error. deviceId:" + deviceId + ", timerId:" + timerId + ", error:" + error);
                    promise.reject(code, error);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "updateDeviceTimerStatus error. " + e.getMessage());
            promise.reject("ERROR_UPDATE_DEVICE_TIMER", e.getMessage());
        }
    }

    /**
     * Loads the device list of a home and resolves [{devId, online}], keeping listeners attached
     * to that home's devices. homeId 0 or -1 rejects.
     */
    @ReactMethod
    public void updateHomeInfo(final int homeId, final Promise promise) {
        Log.d(TAG, "updateHomeInfo. homeId: " + homeId);
        if(homeId == 0 || homeId == -1){
            promise.reject("UPDATEHOMEINFO_ERROR", "input homeId");
            return;
        }
        Log.d(TAG, "updateHomeInfo ! mCurrentHomeId : " + mCurrentHomeId + " homeId : " + homeId);
        // For a different home: fetch its details, detach listeners from the previous list, swap
        // in the new mDeviceList and register each device. mCurrentHomeId changes only when the
        // fetch succeeds.
        if (mCurrentHomeId != homeId) {
            TuyaHomeSdk.newHomeInstance(homeId).getHomeDetail(new ITuyaHomeResultCallback() {
                @Override
                public void onError(String errorCode, String error) {
                    Log.d(TAG, "updateHomeInfo. getHomeDetail error");
                    promise.reject(errorCode, error);
                }

                @Override
                public void onSuccess(HomeBean homeBean) {
                    mCurrentHomeId = homeId;
                    Log.d(TAG, "updateHomeInfo. getHomeDetail success");

                    // remove old devices' listener
                    if (mDeviceList != null && mDeviceList.size() > 0) {
                        Iterator itr = mDeviceList.iterator();
                        while(itr.hasNext()) {
                            DeviceBean deviceBean = (DeviceBean) itr.next();
                            unRegisterDeviceListener(deviceBean.devId);
                        }
                    }

                    mDeviceList = (ArrayList<DeviceBean>) homeBean.getDeviceList();
                    WritableArray devices = Arguments.createArray();
                    if (mDeviceList != null && mDeviceList.size() > 0) {
                        ArrayList<String> devIds = new ArrayList<>();

                        Iterator itr = mDeviceList.iterator();
                        while(itr.hasNext()) {
                            DeviceBean deviceBean = (DeviceBean) itr.next();
                            WritableMap map = Arguments.createMap();
                            map.putString("devId", deviceBean.getDevId());
                            map.putBoolean("online", deviceBean.getIsOnline());
                            devices.pushMap(map);

                            Log.d(TAG, "updateHomeInfo. register listener for devId: " + deviceBean.devId);
                            registerDeviceListener(deviceBean.devId);
                        }
                    }

                    // The member query only logs; the promise below resolves without waiting for
                    // it.
                    TuyaHomeSdk.getMemberInstance().queryMemberList(homeId, new ITuyaGetMemberListCallback() {
                        @Override
                        public void onSuccess(List<MemberBean> memberBeans) {
                            for (MemberBean mb : memberBeans) {
                                Log.d(TAG, "member uid:" + mb.getUid() + ", role:" + mb.getRole()
                                        + ", account:" + mb.getAccount() + ", memberId:" + mb.getMemberId()
                                        + ", memberStatus:" + mb.getMemberStatus());
                            }
                        }

                        @Override
                        public void onError(String code, String error) {

                        }
                    });

                    promise.resolve(devices);
                }
            });
        } else {
            // For the same home, answers from the cached list without a network call, and
            // registerDeviceListener returns early for ids already cached. If no list is held,
            // resolves null.
            if(mDeviceList != null){
                WritableArray devices = Arguments.createArray();
                Iterator itr = mDeviceList.iterator();
                while(itr.hasNext()) {
                    DeviceBean deviceBean = (DeviceBean) itr.next();
                    WritableMap map = Arguments.createMap();
                    map.putString("devId", deviceBean.getDevId());
                    map.putBoolean("online", deviceBean.getIsOnline());
                    devices.pushMap(map);

                    registerDeviceListener(deviceBean.devId);
                }
                promise.resolve(devices);
            }else{
                promise.resolve(null);
            }
        }
    }

    /**
     * Registers this phone for push. The provider string is chosen from the lower-cased
     * manufacturer name, and unlisted manufacturers get "". The token is PushManagerHelper's
     * registration id when it is non-null and non-empty, otherwise pushToken: registration id ""
     * with pushToken "abc" gives token "abc". Failures are only logged.
     */
    private void regId(String pushToken) {
        String brand = Build.MANUFACTURER.toLowerCase();
        String pushProvider = "";
        switch(brand) {
            case "huawei":
                pushProvider = "huawei";
                break;
            case "xiaomi":
                pushProvider = "mi";
                break;
            case "oppo":
            case "realme":
            case "oneplus":
                pushProvider = "oppo";
                break;
            default:
                pushProvider= "";
                break;
        }

        String registrationId = PushManagerHelper.getRegistrationId();
        String token = (registrationId != null && !registrationId.equals("")) ? registrationId : pushToken;
        Log.d(TAG, "register device. PUSH_PROVIDER:" + pushProvider + ", >>>" + registrationId + "<<<, >>>>" + pushToken + "<<<<");
        TuyaHomeSdk.getPushInstance().registerDevice(token, pushProvider, new IResultCallback() {
            @Override
            public void onError(String errorCode, String error) {
                Log.e(TAG, "register device error: " + errorCode + "  " + error);
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "register device success");
            }
        });
    }
}
