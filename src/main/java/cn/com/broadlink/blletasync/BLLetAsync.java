/*
 * Provides an asynchronous JSON-string front end over the device SDK. Callers pass a command name
 * and JSON-encoded parameters, and they get back a JSON string built by ResultBuilder. Family,
 * account, product, IR and device-control requests are wrapped in small Runnable holders and
 * queued on a lazily created two-thread pool. A worker thread calls the matching private handle
 * method and passes its string to the callback. Device-config and sub-device commands instead run
 * on the caller's thread or start DeviceManager threads. initialize must come first: it sets up
 * the SDK, IR, family, account and product modules and starts the scan timer shared through
 * DeviceManager, which sdkDestroy cancels before shutting the pool down.
 */
package cn.com.broadlink.blletasync;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.com.broadlink.account.BLAccount;
import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.base.BLCommonTools;
import cn.com.broadlink.base.BLConfigParam;
import cn.com.broadlink.blletasync.callback.BLLetAsyncRequestCallbacker;
import cn.com.broadlink.blletasync.callback.DeviceConfigCallback;
import cn.com.broadlink.blletasync.callback.SubDeviceManagementCallback;
import cn.com.broadlink.family.BLFamily;
import cn.com.broadlink.ircode.BLIRCode;
import cn.com.broadlink.ircode.result.BLResponseResult;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.result.controller.BLAPConfigResult;
import cn.com.broadlink.sdk.result.controller.BLBaseBodyResult;
import cn.com.broadlink.sdk.result.controller.BLFirmwareVersionResult;
import cn.com.broadlink.sdk.result.controller.BLPassthroughResult;
import cn.com.broadlink.sdk.result.controller.BLProfileStringResult;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every submit method goes through the one executor field below, so all queued requests of every
 * kind share the same two worker threads.
 */
public class BLLetAsync {

    public static BLLetAsync instance;

    /**
     * Null until the first submitTask call. The shutdown thread sets it back to null when it
     * finishes, so a submit after that builds a fresh pool.
     */
    public ExecutorService executor;

    /**
     * 功能描述：获取单例
     */
    public static BLLetAsync getInstance() {
        // The first call creates the object, and every later call returns that same object.
        if (instance == null) {
            instance = new BLLetAsync();
        }
        return instance;
    }

    /**
     * 功能描述：初始化
     *
     * @param config：json串参数：
     *           license：授权key 必填
     *           channel：渠道号 选填
     *           loglevel：日志等级 选填
     *
     * @return 初始化结果
     */
    public String initialize(Context context, String config) {
        // A null config or a missing license returns -3002 before any SDK call is made. Invalid
        // JSON or any exception during setup is caught below and gives -3001.
        try {
            if (config == null) {
                return ResultBuilder.build(-3002);
            }
            JSONObject jsonObject = new JSONObject(config);
            String license = jsonObject.optString("license");
            String channel = jsonObject.optString("channel");
            // -1 means the key is absent. With {"license":"x","loglevel":4}, both log keys get
            // "4"; without loglevel, configParam stays null and is passed as null to the SDK and
            // IR setup.
            int logLevel = jsonObject.optInt("loglevel", -1);
            // optString returns an empty string for a missing key, so this one check rejects both
            // a missing and an empty license.
            if (TextUtils.isEmpty(license)) {
                return ResultBuilder.build(-3002);
            }
            BLConfigParam configParam = null;
            if (logLevel != -1) {
                configParam = new BLConfigParam();
                configParam.put("CONTROLLER_JNI_LOG_LEVEL", String.valueOf(logLevel));
                configParam.put("CONTROLLER_LOG_LEVEL", String.valueOf(logLevel));
            }

            // Runs before the session and user id are read on the next lines, and those two values
            // are then handed to the IR, family, account and product setup below.
            BLLet.init(context, license, channel, configParam);
            String loginSession = BLLet.getLoginId();
            String userId = BLLet.getUid();
            // 红外初始化
            BLIRCode.init(loginSession, configParam);

            //家庭初始化
            BLFamily.init(userId, loginSession);

            // Comes after the IR and family calls and is given values taken from the controller,
            // IR and family modules, so it has to stay below them.
            BLAccount.init(userId, loginSession);
            BLAccount.addLoginListener(BLLet.Controller.getLoginListener());
            BLAccount.addLoginListener(BLIRCode.getClient());
            BLAccount.addLoginListener(BLFamily.getLoginListener());

            DeviceManager lm = DeviceManager.getInstance();
            // The controller calls, including registering a ControllerCallback bound to the
            // DeviceManager singleton, happen before the scan timer starts below.
            BLLet.Controller.startProbe();
            BLLet.Controller.startProbe(3000);
            BLLet.Controller.setScanListener(new ControllerCallback(lm));
            // The timer lives on the DeviceManager singleton, so a second initialize call does
            // not schedule a second one. ScanTimerTask runs immediately and then every 3000 ms
            // until sdkDestroy cancels it.
            if (lm.scanTimer == null) {
                lm.scanTimer = new Timer();
                lm.scanTimer.schedule(new ScanTimerTask(lm), 0, 3000);
            }
            ProductHelper.init();
            // The product helper gets the same session string that was passed to IR and account
            // setup.
            ProductHelper.setLoginId(loginSession);
            return ResultBuilder.build(0);
        } catch (Exception e) {
            BLCommonTools.handleError(e);
            return ResultBuilder.build(-3001);
        }
    }

    /**
     * 功能描述：家庭管理任务
     *
     * @param command  指令
     * @param params   参数
     * @param callback 回调
     */
    public void submitFamilyRequest(String command, String params, BLLetAsyncRequestCallbacker callback) {
        // Returns at once, and the result string arrives later through callback.onPostExecute on a
        // pool thread. If the executor is already shut down, submitTask does not run the task and
        // the callback is never called.
        FamilyManagementRunanble runable = new FamilyManagementRunanble(command, params, callback);
        submitTask(runable);
    }

    /**
     * 功能描述：家庭管理 同步任务
     *
     * @param command 指令
     * @param params  参数
     */
    private String handleFamilyRequest(String command, String params) {
        // Runs on a pool worker. A null command or params gives -3002, and params must parse as a
        // JSON object.
        if (command == null || params == null) {

            return ResultBuilder.build(-3002);
        }

        try {

            JSONObject param = new JSONObject(params);

            // FamilyHelper.init is called on every request, before the command is dispatched.
            FamilyHelper.init();
            String result = FamilyHelper.handleRequest(command, param);
            return result;

        } catch (Exception e) {
            // After the trace is printed, execution falls through to the -3001 result below.
            e.printStackTrace();
        }

        return ResultBuilder.build(-3001);
    }

    /**
     * 功能描述：账户管理任务
     *
     * @param command  指令
     * @param params   参数
     * @param callback 回调
     */
    public void submitAccountRequest(String command, String params, BLLetAsyncRequestCallbacker callback) {
        AccountManagementRunanble runable = new AccountManagementRunanble(command, params, callback);
        submitTask(runable);
    }

    /**
     * 功能描述：账户管理同步任务
     *
     * @param command 指令
     * @param params  参数
     */
    private String handleAccountRequest(String command, String params) {
        // Same input rules as the family handler. Here only JSONException is caught, so any other
        // exception thrown by AccountHelper leaves run() on the worker thread and the callback is
        // not reached.
        if (command == null || params == null) {

            return ResultBuilder.build(-3002);
        }

        try {

            JSONObject param = new JSONObject(params);
            AccountHelper.init();
            String result = AccountHelper.handleRequest(command, param);
            return result;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ResultBuilder.build(-3001);
    }

    /**
     * 功能描述：产品管理任务
     *
     * @param command  指令
     * @param params   参数
     * @param callback 回调
     */
    public void submitProductRequest(String command, String params, BLLetAsyncRequestCallbacker callback) {
        ProductManagementRunanble runable = new ProductManagementRunanble(command, params, callback);
        submitTask(runable);
    }

    /**
     * 功能描述：产品管理同步任务
     *
     * @param command 指令
     * @param params  参数
     */
    private String handleProductRequest(String command, String params) {
        // The command is matched by exact string equality, and anything else gives -3007.
        // "GetBrandList" is also an IR command; the submit method used decides which handler
        // receives it.
        if (command == null || params == null) {

            return ResultBuilder.build(-3002);
        }

        try {

            JSONObject param = new JSONObject(params);
            ProductHelper.init();
            String result = null;

            if (command.equals("GetBrandList")) {
                result = ProductHelper.getBrandList(param);
            } else if (command.equals("GetProductListByBrand")) {
                result = ProductHelper.getProductListByBrand(param);
            } else if (command.equals("ProductCommonHttpRequest")) {
                result = ProductHelper.productCommonHttpRequest(param);
            } else {
                result = ResultBuilder.build(-3007);
            }

            return result;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ResultBuilder.build(-3001);
    }

    /**
     * 功能描述：释放SDK资源并关闭线程池
     */
    public void sdkDestroy() {
        // Order of steps: Controller.stopDiscovery, then cancel and purge the scan timer, then BLLet.release, then
        // start the asynchronous pool shutdown.
        Log.e("BROADLINK_LET_SDK_LOG", "sdkDestroy");
        DeviceManager lm = DeviceManager.getInstance();
        Log.e("BROADLINK_LET_SDK_LOG", "BLDeviceManagement.sdkDestroy");
        BLLet.Controller.stopDiscovery();
        if (lm.scanTimer != null) {
            lm.scanTimer.cancel();
            lm.scanTimer.purge();
            // Clearing the reference lets a later initialize call pass its null check and schedule
            // a new timer.
            lm.scanTimer = null;
        }
        BLLet.release();
        // The method returns before the pool has stopped, because the shutdown runs on its own
        // thread.
        shutdownExecutor();
    }

    /**
     * 功能描述：设备控制任务
     *
     * @param command          指令
     * @param params           含deviceInfo与type
     * @param deviceInfoParams 子设备deviceInfo
     * @param context          控制内容
     * @param callback         回调
     */
    public void submitDeviceControlRequest(String command, String params, String deviceInfoParams, String context, BLLetAsyncRequestCallbacker callback) {
        DeviceControlRunanble runable = new DeviceControlRunanble(command, params, deviceInfoParams, context, callback);
        submitTask(runable);
    }

    /**
     * 功能描述：设备控制同步任务
     *
     * @param command     指令
     * @param args        含deviceInfo与type
     * @param devInfoArgs 子设备deviceInfo
     * @param ctx         控制内容
     */
    private String handleDeviceRequest(String command, String args, String devInfoArgs, String ctx) {
        // args must be a JSON object with a "deviceInfo" object and an optional int "type" that
        // defaults to 0, for example {"deviceInfo":{...},"type":1}. A missing deviceInfo gives
        // -3002.
        if (command == null || args == null) {

            return ResultBuilder.build(-3002);
        }

        try {
            DeviceManager lm = DeviceManager.getInstance();

            String result = null;
            JSONObject jsonObject = new JSONObject(args);
            JSONObject devArg = jsonObject.optJSONObject("deviceInfo");
            int type = jsonObject.optInt("type");
            if (devArg == null) {
                return ResultBuilder.build(-3002);
            }

            // The parent device is parsed and passed to Controller.addDevice before any command runs; an
            // optional sub-device is handled the same way just below.
            BLDNADevice dev = lm.parseDevice(devArg);
            BLLet.Controller.addDevice(dev);

            BLDNADevice subDev = null;
            // devInfoArgs is optional. When it is empty, or its JSON has no deviceInfo, subDev
            // stays null and every command acts on the parent alone.
            if (!TextUtils.isEmpty(devInfoArgs)) {

                JSONObject jsonDevInfoObject = new JSONObject(devInfoArgs);
                devArg = jsonDevInfoObject.optJSONObject("deviceInfo");
                if (devArg != null) {
                    subDev = lm.parseDevice(devArg);
                    BLLet.Controller.addDevice(subDev);
                }
            }

            // DevControl with type 1 or 3 goes through the standard-control call with ctx. Every
            // other type goes to the IR helpers of DeviceManager.
            if (command.equals("DevControl")) {
                if (type == 3 || type == 1) {
                    // The sub-device's getDid() value is passed as the second argument when there is
                    // one, and null otherwise.
                    BLStdControlResult stdControlResult = BLLet.Controller.sendControl(dev.getDid(), subDev == null ? null : subDev.getDid(), ctx, (BLConfigParam) null);

                    HashMap<String, Object> resultMap = null;
                    if (stdControlResult != null) {
                        if (stdControlResult.succeed()) {
                            resultMap = new HashMap<>();
                            // The payload from getData() is converted by stdDataToJson only when succeed() is
                            // true. Otherwise resultMap stays null and only the code from getStatus() is
                            // built.
                            resultMap.put("data", DeviceManager.stdDataToJson(stdControlResult.getData()));
                        }

                    }
                    result = ResultBuilder.build(stdControlResult.getStatus(), resultMap);

                } else {
                    // This "context" comes from the args JSON and is separate from the ctx
                    // parameter. A missing key yields an empty string.
                    String functionJson = jsonObject.optString("context");
                    if (dev == null || ctx == null || functionJson == null) {

                        return ResultBuilder.build(-3002);
                    }

                    int devType = jsonObject.optInt("type");
                    // For example, type 10 passes the raw context string to sendIrdaControl. Type
                    // 27 parses it and sends its "content" field, or null if that field is absent.
                    // Any other type sends the context string unchanged.
                    if (devType == 10) {

                        result = DeviceManager.sendIrdaControl(dev, functionJson, ctx);
                    } else if (devType == 27) {
                        JSONObject functionJsonObj = new JSONObject(functionJson);
                        String code = functionJsonObj.optString("content", null);
                        result = DeviceManager.sendIrCodeByFunction(dev, code, ctx);
                    } else {

                        result = DeviceManager.sendIrCodeByFunction(dev, functionJson, ctx);
                    }
                }

            } else if (command.equals("QueryProfile")) {
                String scriptPath = null;
                // ctx is optional here. scriptPath is read from its JSON and stays null when ctx
                // or the key is missing.
                if (ctx != null) {

                    JSONObject functionObj = new JSONObject(ctx);
                    scriptPath = functionObj.optString("scriptPath", null);
                }

                // When a sub-device was given, its getPid() value replaces the parent's.
                String mac = dev.getPid();
                if (subDev != null) {
                    mac = subDev.getPid();
                }

                HashMap<String, Object> resultMap = new HashMap<>();

                // A null first result gives -3001. When the code is -4020 and
                // Controller.getScript(mac).succeed() is true, the query is repeated once with the same
                // arguments, and that second result is reported even if it is -4020 again.
                BLProfileStringResult profileStringResult = BLLet.Controller.getProfileStringBy(mac, scriptPath);
                if (profileStringResult == null) {
                    Log.d("BROADLINK_LET_SDK_LOG", "queryDeviceProfile result is null");
                    return ResultBuilder.build(-3001);

                } else if (profileStringResult.getStatus() == -4020 && BLLet.Controller.getScript(mac).succeed()) {
                    // 脚本获取成功后重新查询
                    profileStringResult = BLLet.Controller.getProfileStringBy(mac, scriptPath);
                }

                if (profileStringResult != null) {
                    // "msg" is always included; "profile" is added only when succeed() is true.
                    resultMap.put("msg", profileStringResult.getMsg());
                    if (profileStringResult.succeed()) {
                        String lambdaResult = profileStringResult.getProfile();
                        resultMap.put("profile", lambdaResult);
                    }
                }
                result = ResultBuilder.build(profileStringResult.getStatus(), resultMap);
            } else if (command.equals("DevPassthough")) {
                if (dev == null || ctx == null) {

                    return ResultBuilder.build(-3002);
                }
                // ctx must be JSON whose "data" field holds Base64 bytes, decoded without line
                // wrapping. For example, "AQI=" becomes the two bytes 0x01 0x02. The reply bytes
                // are encoded back the same way under "data".
                JSONObject functionObj = new JSONObject(ctx);
                String lambCmd = functionObj.optString("data", null);
                byte[] cmdData = Base64.decode(lambCmd, Base64.NO_WRAP);
                BLPassthroughResult passthroughResult = BLLet.Controller.passthrough(dev.getDid(), subDev == null ? null : subDev.getDid(), cmdData, null);
                if (passthroughResult == null) {
                    Log.d("BROADLINK_LET_SDK_LOG", "devPassthoughControl result is null");
                    return ResultBuilder.build(-3001);
                }
                HashMap<String, Object> resultMap = new HashMap<>();
                resultMap.put("msg", passthroughResult.getMsg());
                if (passthroughResult.succeed()) {

                    byte[] t = passthroughResult.getData();
                    String dataString = Base64.encodeToString(t, Base64.NO_WRAP);
                    resultMap.put("data", dataString);
                }
                result = ResultBuilder.build(passthroughResult.getStatus(), resultMap);

            } else if (command.equals("DevStateQuery")) {

                // The sub-device's getDid() value is used when present. This branch always builds code
                // 0 with "success" and the int from Controller.queryDeviceOnline.
                String did = dev.getDid();
                if (subDev != null) {
                    did = subDev.getDid();
                }

                int devState = BLLet.Controller.queryDeviceOnline(did);
                HashMap<String, Object> resultMap = new HashMap<>();
                resultMap.put("msg", "success");
                resultMap.put("state", devState);
                result = ResultBuilder.build(0, resultMap);

            } else if (command.equals("GetDeviceHistory")) {

                if (dev == null || ctx == null) {
                    return ResultBuilder.build(-3002);
                }


                String did = dev.getDid();
                if (subDev != null) {
                    did = subDev.getDid();
                }

                // Each of the four fields becomes null when it is missing. They are passed as did,
                // familyId, startTime, endTime, reportType. If the call returns null, result stays
                // null and the method returns null to the callback.
                JSONObject functionObj = new JSONObject(ctx);
                String reportType = functionObj.optString("reportType", null);
                String startTime = functionObj.optString("startTime", null);
                String endTime = functionObj.optString("endTime", null);
                String familyId = functionObj.optString("familyId", null);
                BLBaseBodyResult baseBodyResult = BLLet.Controller.getBaseBody(did, familyId, startTime, endTime, reportType);
                if (baseBodyResult != null) {
                    HashMap<String, Object> resultMap = new HashMap<>();
                    resultMap.put("msg", baseBodyResult.getMsg());
                    if (baseBodyResult.succeed()) {
                        resultMap.put("data", baseBodyResult.getData());
                    }
                    result = ResultBuilder.build(baseBodyResult.getStatus(), resultMap);
                }
            } else if (command.equals("QueryFirmware")) {
                if (dev == null) {
                    return ResultBuilder.build(-3002);
                }
                String did = dev.getDid();
                if (subDev != null) {
                    did = subDev.getDid();
                }
                // "version" is filled from getVersion() only when succeed() is true. A null result leaves result
                // null, as in the history branch.
                BLFirmwareVersionResult firmwareResult = BLLet.Controller.getFirmwareVersionWith(did, (BLConfigParam) null);
                if (firmwareResult != null) {
                    HashMap<String, Object> resultMap = new HashMap<>();
                    resultMap.put("msg", firmwareResult.getMsg());
                    if (firmwareResult.succeed()) {
                        resultMap.put("version", firmwareResult.getVersion());
                    }
                    result = ResultBuilder.build(firmwareResult.getStatus(), resultMap);
                }
            } else if (command.equals("UpgradeFirmware")) {
                if (dev == null || ctx == null) {
                    return ResultBuilder.build(-3002);
                }
                String did = dev.getDid();
                if (subDev != null) {
                    did = subDev.getDid();
                }

                JSONObject functionObj = new JSONObject(ctx);
                // Only "url" is read from ctx. The reply carries just "msg" and the code from getStatus();
                // a null reply again leaves result null.
                String url = functionObj.optString("url", null);
                BLBaseResult baseResult = BLLet.Controller.upgradeFirmware(did, url);
                if (baseResult != null) {
                    HashMap<String, Object> resultMap = new HashMap<>();
                    resultMap.put("msg", baseResult.getMsg());
                    result = ResultBuilder.build(baseResult.getStatus(), resultMap);
                }
            } else {
                result = ResultBuilder.build(-3007);
            }

            return result;
        } catch (Exception e) {
            // Any exception in this method, including a bad JSON string in args, devInfoArgs or
            // ctx, is logged and gives the -3001 below.
            Log.e("BROADLINK_LET_SDK_LOG", e.getMessage(), e);
            e.printStackTrace();
        }
        return ResultBuilder.build(-3001);

    }

    /**
     * 功能描述：配网任务
     *
     * @param command  指令
     * @param params   参数
     * @param callback 回调
     */
    public void runDeviceConfig(String command, String params, DeviceConfigCallback callback) {
        // Runs on the caller's thread, not the pool, and reports through configProgress. A null
        // command reports -3002 when there is a callback and returns silently otherwise.
        if (command == null && callback != null) {
            callback.configProgress(ResultBuilder.build(-3002));
            return;
        }
        if (command == null) {
            return;
        }
        try {
            DeviceManager lm = DeviceManager.getInstance();
            JSONObject dataJsonObj = null;
            // params is optional. When it is absent, dataJsonObj stays null and is passed as null
            // to startEasyConfig and queryDevices.
            if (params != null) {

                dataJsonObj = new JSONObject(params);
            }
            if (command.equals("EasyConfig")) {

                lm.startEasyConfig(dataJsonObj, callback);
                return;
            } else if (command.equals("EasyConfigCancel")) {
                // Controller.cancelEasyConfig is called first, then lm.stopConfig. Success (0) is reported right
                // after both calls return.
                BLLet.Controller.cancelEasyConfig();
                lm.stopConfig();
                if (callback != null) {
                    callback.configProgress(ResultBuilder.build(0));

                }
                return;
            } else if (command.equals("APConfig")) {
                // APConfig is refused with -3008 while DeviceManager holds a non-null
                // configThread, and with -3002 when no params were given.
                if (lm.configThread != null) {
                    if (callback != null) {
                        callback.configProgress(ResultBuilder.build(-3008));
                    }
                    return;
                }

                if (dataJsonObj == null) {
                    if (callback != null) {
                        callback.configProgress(ResultBuilder.build(-3002));
                    }
                    return;
                }

                String ssid = dataJsonObj.optString("ssid");
                String password = dataJsonObj.optString("password");
                // A missing type defaults to 0. The AP config call returns its result directly
                // here, and that result goes through the same callback on this thread.
                int deviceType = dataJsonObj.optInt("type", 0);

                BLAPConfigResult apConfigResult = BLLet.Controller.startAPConfig(ssid, password, deviceType, null);
                if (apConfigResult == null) {
                    if (callback != null) {
                        callback.configProgress(ResultBuilder.build(-3001));
                    }
                    return;
                }
                HashMap<String, Object> resultMap = new HashMap<String, Object>();
                resultMap.put("msg", apConfigResult.getMsg());
                // "did" from getDid() and "pid" from getPid() are added only when succeed() is true; "msg" is
                // always present.
                if (apConfigResult.succeed()) {
                    resultMap.put("did", apConfigResult.getDid());
                    resultMap.put("pid", apConfigResult.getPid());
                }
                if (callback != null) {
                    callback.configProgress(ResultBuilder.build(apConfigResult.getStatus(), resultMap));
                }
                return;
            } else if (command.equals("APList")) {
                // The timeout defaults to -1 when params or the key is missing. ApListThread runs
                // on its own thread and reports through the callback itself.
                int timeout = -1;
                if (dataJsonObj != null) {
                    timeout = dataJsonObj.optInt("timeout", -1);
                }

                lm.new ApListThread(timeout, callback).start();
                return;

            } else if (command.equals("ScanDevices")) {
                lm.queryDevices(dataJsonObj, callback);
                return;
            } else if (callback != null) {
                callback.configProgress(ResultBuilder.build(-3007));
            }
        } catch (Exception e) {
            // A JSON parse failure on params, or any exception from the branches above, ends here
            // as -3001.
            e.printStackTrace();
            if (callback != null) {
                callback.configProgress(ResultBuilder.build(-3001));
            }
        }
    }

    /**
     * 功能描述：子设备管理任务
     *
     * @param command          指令
     * @param params           含父设备deviceInfo
     * @param deviceInfoParams 子设备参数
     * @param callback         回调
     */
    public void runSubDeviceManagement(String command, String params, String deviceInfoParams, SubDeviceManagementCallback callback) {
        // command and params are both required. params must contain the parent's "deviceInfo", and
        // all three commands also need deviceInfoParams, or they report -3002.
        if ((command == null || params == null) && callback != null) {
            callback.onPostExecute(ResultBuilder.build(-3002));
            return;
        }
        if (command == null || params == null) {
            return;
        }
        try {
            DeviceManager lm = DeviceManager.getInstance();
            JSONObject dataJsonObj = null;
            if (deviceInfoParams != null) {

                dataJsonObj = new JSONObject(deviceInfoParams);
            }

            JSONObject argJsonObj = new JSONObject(params);

            JSONObject devArgJsonObj = argJsonObj.optJSONObject("deviceInfo");
            if (devArgJsonObj == null) {
                if (callback != null) {
                    callback.onPostExecute(ResultBuilder.build(-3002));
                }
                return;
            }
            // The parent device is parsed and passed to Controller.addDevice before dispatch, as in
            // handleDeviceRequest.
            BLDNADevice dev = lm.parseDevice(devArgJsonObj);
            BLLet.Controller.addDevice(dev);

            if (command.equals("AddSubDevice")) {
                if (dataJsonObj == null) {
                    if (callback != null) {
                        callback.onPostExecute(ResultBuilder.build(-3002));
                    }
                    return;
                }

                // pid may be null. The add runs on its own AddSubDeviceThread keyed by the
                // parent's getDid() value, and that thread reports through the callback.
                String pid = dataJsonObj.optString("pid", null);

                lm.new SubDeviceAddThread(dev.getDid(), pid, callback).start();

                return;
            } else if (command.equals("DelSubDevice")) {
                if (dataJsonObj == null) {
                    if (callback != null) {
                        callback.onPostExecute(ResultBuilder.build(-3002));
                    }
                    return;
                }
                String sDid = dataJsonObj.optString("sDid", null);
                // Starting at -3001 means a null reply from Controller.delSubdevice is reported as -3001 with
                // an empty map.
                int retCode = -3001;
                HashMap<String, Object> resultMap = new HashMap<String, Object>();

                BLBaseResult baseResult = BLLet.Controller.delSubdevice(dev.getDid(), sDid);
                if (baseResult != null) {
                    retCode = baseResult.getStatus();
                    resultMap.put("msg", baseResult.getMsg());
                }
                if (callback != null) {
                    callback.onPostExecute(ResultBuilder.build(retCode, resultMap));
                }
                return;

            } else if (command.equals("QuerySubDevice")) {
                if (dataJsonObj == null) {
                    if (callback != null) {
                        callback.onPostExecute(ResultBuilder.build(-3002));
                    }
                    return;
                }
                // deviceInfoParams must be present, but only the parent's getDid() value is passed to
                // the query thread.
                lm.new QuerySubDeviceThread(dev.getDid(), callback).start();
                return;
            } else if (callback != null) {
                callback.onPostExecute(ResultBuilder.build(-3007));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onPostExecute(ResultBuilder.build(-3001));
            }
        }

    }

    /**
     * 功能描述:任务下发到Executor
     *
     * @param runable 任务
     */
    private void submitTask(Runnable runable) {
        // While the shutdown thread is still running, the executor is shut down but not yet null,
        // so a task submitted in that window is not run.
        ExecutorService executor = ensureExecutor();
        if (!executor.isShutdown()) {
            Log.e("BROADLINK_LET_SDK_LOG", "addd runable");
            executor.execute(runable);
        }
    }

    /**
     * 功能描述:初始化Executor
     *
     * @return 线程池
     */
    private ExecutorService ensureExecutor() {
        if (this.executor == null) {
            // A fixed pool of two workers runs at most two requests at once; further tasks wait in
            // the pool's queue in submission order.
            this.executor = Executors.newFixedThreadPool(2);
        }
        return this.executor;
    }

    /**
     * 功能描述:关闭Executor
     */
    private void shutdownExecutor() {
        // Waits up to 30 seconds for queued tasks on a separate thread, then forces a stop. If
        // interrupted, it forces a stop and restores the interrupt flag. The field is always
        // cleared in finally.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (executor != null) {
                        executor.shutdown();
                        if (!executor.awaitTermination(30, TimeUnit.SECONDS)) {
                            executor.shutdownNow();
                        }
                    }
                } catch (InterruptedException e) {
                    if (executor != null) {
                        executor.shutdownNow();
                    }
                    Thread.currentThread().interrupt();
                } finally {
                    executor = null;
                }
            }
        }).start();
    }

    /**
     * Holds one device-control call until a worker picks it up. Note that the constructor takes
     * subDeviceParams before context, in the same order as submitDeviceControlRequest.
     */
    private class DeviceControlRunanble implements Runnable {

        public String command;

        public String params;

        public String context;
        public String subDeviceParams;

        public BLLetAsyncRequestCallbacker callback;

        public DeviceControlRunanble(String command, String params, String subDeviceParams, String context, BLLetAsyncRequestCallbacker callback) {
            this.command = command;
            this.params = params;
            this.subDeviceParams = subDeviceParams;
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Runs on the worker thread, so the callback is also called on that thread, not on the
            // thread that submitted the request.
            String result = BLLetAsync.this.handleDeviceRequest(command, params, subDeviceParams, context);
            if (callback != null) {
                callback.onPostExecute(result);
            }
        }
    }

    /**
     * Carries an IR request from submitIRRequest to handleIRRequest on a worker thread.
     */
    private class IRServiceRunanble implements Runnable {

        public String command;

        public String params;

        public BLLetAsyncRequestCallbacker callback;

        public IRServiceRunanble(String command, String params, BLLetAsyncRequestCallbacker callback) {
            this.command = command;
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            String result = BLLetAsync.this.handleIRRequest(command, params);
            if (callback != null) {
                callback.onPostExecute(result);
            }
        }

    }

    /**
     * 功能描述：红外服务任务
     *
     * @param command  指令
     * @param params   参数
     * @param callback 回调
     */
    public void submitIRRequest(String command, String params, BLLetAsyncRequestCallbacker callback) {
        // Queued like the other requests, so the IR rules below apply on the worker thread.
        IRServiceRunanble runable = new IRServiceRunanble(command, params, callback);
        submitTask(runable);
    }

    /**
     * 功能描述：红外服务同步任务
     *
     * @param command 指令
     * @param params  参数
     */
    private String handleIRRequest(String command, String params) {
        if (command == null || params == null) {

            return ResultBuilder.build(-3002);
        }

        try {

            JSONObject param = new JSONObject(params);
            BLResponseResult responseResult = null;
            // HttpUtil.init is called on every IR request, before any command is dispatched.
            HttpUtil.init();
            String result = null;

            if (command.equals("GetBrandList")) {
                // A missing categoryId defaults to -1 and is rejected with -3002. On success, the
                // "brand" array of the JSON body from getResponse() is returned under "brands".
                int categoryId = param.optInt("categoryId", -1);
                if (-1 == categoryId) {
                    result = ResultBuilder.build(-3002);
                    return result;
                }

                responseResult = BLIRCode.queryBrandList(categoryId);
                if (responseResult != null) {
                    if (responseResult.succeed()) {
                        HashMap<String, Object> resultMap = new HashMap<String, Object>();
                        String json = responseResult.getResponse();
                        JSONObject jsonObj = new JSONObject(json);
                        resultMap.put("brands", jsonObj.optJSONArray("brand"));
                        result = ResultBuilder.build(responseResult.getStatus(), resultMap);
                    } else {
                        result = ResultBuilder.build(responseResult.getStatus());
                    }
                } else {
                    // When BLIRCode returns null, the method returns null, and the callback
                    // receives null.
                    result = null;
                }

            } else if (command.equals("GetOperatorList")) {
                // The three location fields are passed in the order country, province, city. On
                // success, the body's "providerlist" array is returned under "operators".
                String country = param.optString("country");
                String province = param.optString("province", null);
                String city = param.optString("city", null);

                if (province == null || city == null) {
                    result = ResultBuilder.build(-3002);
                    return result;
                }

                responseResult = BLIRCode.queryProviderList(country, province, city);
                if (responseResult != null) {
                    if (responseResult.succeed()) {
                        HashMap<String, Object> resultMap = new HashMap<String, Object>();
                        String json = responseResult.getResponse();
                        JSONObject jsonObj = new JSONObject(json);
                        resultMap.put("operators", jsonObj.optJSONArray("providerlist"));
                        result = ResultBuilder.build(responseResult.getStatus(), resultMap);
                    } else {
                        result = ResultBuilder.build(responseResult.getStatus());
                    }
                } else {
                    result = null;
                }
            } else if (command.equals("GetSTBListByOperator")) {

                // The remaining IR commands pass the whole parsed params object to HttpUtil and
                // return its string unchanged.
                result = HttpUtil.getStbListByOperator(param);

            } else if (command.equals("GetTVListByBrand")) {

                result = HttpUtil.getTvListByBrand(param);

            } else if (command.equals("GetACListByBrand")) {

                result = HttpUtil.getAcListByBrand(param);
            } else if (command.equals("IRCommonHttpRequest")) {

                result = HttpUtil.commonHttpRequest(param);

            } else {
                result = ResultBuilder.build(-3007);
            }

            return result;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ResultBuilder.build(-3001);
    }

    /**
     * Carries an account request to handleAccountRequest on a worker thread and passes the result
     * to the callback when one is set.
     */
    private class AccountManagementRunanble implements Runnable {

        public String command;

        public String params;

        public BLLetAsyncRequestCallbacker callback;

        public AccountManagementRunanble(String command, String params, BLLetAsyncRequestCallbacker callback) {
            this.command = command;
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            String result = BLLetAsync.this.handleAccountRequest(command, params);
            if (callback != null) {
                callback.onPostExecute(result);
            }
        }

    }

    /**
     * Same pattern for family requests through handleFamilyRequest.
     */
    private class FamilyManagementRunanble implements Runnable {

        public String command;

        public String params;

        public BLLetAsyncRequestCallbacker callback;

        public FamilyManagementRunanble(String command, String params, BLLetAsyncRequestCallbacker callback) {
            this.command = command;
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            String result = BLLetAsync.this.handleFamilyRequest(command, params);
            if (callback != null) {
                callback.onPostExecute(result);
            }
        }

    }

    /**
     * Same pattern for product requests through handleProductRequest.
     */
    private class ProductManagementRunanble implements Runnable {

        public String command;

        public String params;

        public BLLetAsyncRequestCallbacker callback;

        public ProductManagementRunanble(String command, String params, BLLetAsyncRequestCallbacker callback) {
            this.command = command;
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            String result = BLLetAsync.this.handleProductRequest(command, params);
            if (callback != null) {
                callback.onPostExecute(result);
            }
        }

    }
}
