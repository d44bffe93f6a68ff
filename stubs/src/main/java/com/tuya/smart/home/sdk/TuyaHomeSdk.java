// Stand-in for the Tuya Home SDK's entry point (a closed cloud SDK with native parts, not served): its managers answer from standin.TuyaCloud, in memory, with no network.
package com.tuya.smart.home.sdk;

import android.app.Application;

import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;
import com.tuya.smart.home.sdk.api.ITuyaHomeDeviceShare;
import com.tuya.smart.home.sdk.api.TuyaActivatorCenter;
import com.tuya.smart.home.sdk.api.TuyaActivatorManager;
import com.tuya.smart.home.sdk.api.TuyaBleOperator;
import com.tuya.smart.home.sdk.api.TuyaDataManager;
import com.tuya.smart.home.sdk.api.TuyaDevice;
import com.tuya.smart.home.sdk.api.TuyaDeviceShare;
import com.tuya.smart.home.sdk.api.TuyaHome;
import com.tuya.smart.home.sdk.api.TuyaHomeManager;
import com.tuya.smart.home.sdk.api.TuyaHomeMember;
import com.tuya.smart.home.sdk.api.TuyaPushManager;
import com.tuya.smart.home.sdk.api.TuyaSmartRequest;
import com.tuya.smart.home.sdk.api.TuyaTimerManager;
import com.tuya.smart.home.sdk.api.TuyaUserManager;
import com.tuya.smart.scene.api.ISceneService;
import com.tuya.smart.scene.api.SceneService;
import com.tuya.smart.sdk.api.ITuyaDevice;

/**
 * Requests made before init(Application) fail with "SDK_NOT_INIT", as the real SDK has no
 * session store then; onDestroy drops the local device data and needs a new init.
 */
public final class TuyaHomeSdk {
    private static Application application;
    private static boolean debugMode;
    private static final TuyaDataManager data = new TuyaDataManager();
    private static final TuyaUserManager user = new TuyaUserManager(data);
    private static final TuyaHomeManager homeManager = new TuyaHomeManager();
    private static final TuyaHomeMember member = new TuyaHomeMember();
    private static final TuyaDeviceShare share = new TuyaDeviceShare();
    private static final TuyaSmartRequest request = new TuyaSmartRequest();
    private static final TuyaTimerManager timer = new TuyaTimerManager();
    private static final TuyaPushManager push = new TuyaPushManager();
    private static final TuyaBleOperator ble = new TuyaBleOperator();
    private static final TuyaActivatorManager activatorManager = new TuyaActivatorManager(data);
    private static final TuyaActivatorCenter activatorCenter = new TuyaActivatorCenter(data);
    private static final SceneService sceneService = new SceneService();

    private TuyaHomeSdk() {
    }

    /**
     * In this stub, the flag is only stored and returned by isDebugMode; the real SDK uses it to
     * turn on its own logging.
     */
    public static void setDebugMode(boolean on) {
        debugMode = on;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * In this stub, init only stores the Application, and isInit just checks that it is set; the
     * real TuyaHomeSdk.init(Application) also reads the app key and secret from the manifest and
     * sets up the SDK.
     */
    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static boolean isInit() {
        return application != null;
    }

    public static void onDestroy() {
        data.clear();
        application = null;
    }

    public static ITuyaHomeDataManager getDataInstance() {
        return data;
    }

    /** A device of the local data (loaded with a home's details or paired here), or null. */
    public static ITuyaDevice newDeviceInstance(String devId) {
        return data.getDeviceBean(devId) == null ? null : new TuyaDevice(devId);
    }

    public static TuyaHome newHomeInstance(long homeId) {
        return new TuyaHome(homeId, data);
    }

    public static TuyaUserManager getUserInstance() {
        return user;
    }

    public static TuyaHomeManager getHomeManagerInstance() {
        return homeManager;
    }

    public static TuyaHomeMember getMemberInstance() {
        return member;
    }

    public static ITuyaHomeDeviceShare getDeviceShareInstance() {
        return share;
    }

    public static TuyaSmartRequest getRequestInstance() {
        return request;
    }

    public static TuyaTimerManager getTimerInstance() {
        return timer;
    }

    public static TuyaPushManager getPushInstance() {
        return push;
    }

    public static TuyaBleOperator getBleOperator() {
        return ble;
    }

    public static TuyaActivatorManager getActivatorInstance() {
        return activatorManager;
    }

    public static TuyaActivatorCenter getActivator() {
        return activatorCenter;
    }

    public static ISceneService getSceneServiceInstance() {
        return sceneService;
    }
}
