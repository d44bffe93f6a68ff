/*
 * Starts and stops Wi-Fi provisioning of a device through its access point, driven from
 * JavaScript. startApConfig reads five required string keys from the JS map, rejecting with
 * ERROR_STARTAPCONFIG that names the first missing one. It then fills an AccessConfigBean,
 * configures an AccessAPManager builder (deviceIp is optional) and stores the built manager in
 * mApConfig. The promise is settled later by the access listener: it resolves on completion and
 * rejects on error. stopApConfig destroys the stored manager and clears the field.
 */
package com.valmevio.smartlife.externPackages.aqara;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.drabevan.api.smart_connect.AccessConfigBean;
import com.drabevan.api.smart_connect.IAccessListener;
import com.drabevan.module.smart_connect.model.ap.AccessAPManager;

public class AqaraModule extends ReactContextBaseJavaModule {
    public String TAG = "AqaraModule";
    public ReactApplicationContext context = null;
    public DeviceEventManagerModule.RCTDeviceEventEmitter mJSModule = null;

    /**
     * Holds the manager built by the latest startApConfig call; stopApConfig destroys it and sets
     * the field back to null.
     */
    public AccessAPManager mApConfig = null;

    public AqaraModule(ReactApplicationContext reactContext){
        super(reactContext);
        context = reactContext;
    }

    @Override
    public String getName(){
        return "AqaraModule";
    }

    @Override
    public void initialize() {
        mJSModule = getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);

    }

    @Override
    public void onCatalystInstanceDestroy() {
    }

    /**
     * Checks the keys in the order wifiSSID, wifiPwd, bindKey, deviceAp, accessMode. Only the
     * presence of each key is checked, not its value.
     */
    @ReactMethod
    public void startApConfig(ReadableMap paramMap, Promise promise){
        if(!paramMap.hasKey("wifiSSID")){
            promise.reject("ERROR_STARTAPCONFIG","input wifiSSID");
            return;
        }
        String ssid = paramMap.getString("wifiSSID");

        if(!paramMap.hasKey("wifiPwd")){
            promise.reject("ERROR_STARTAPCONFIG","input wifiPwd");
            return;
        }

        String pwd = paramMap.getString("wifiPwd");
        if(!paramMap.hasKey("bindKey")){
            promise.reject("ERROR_STARTAPCONFIG","input bindKey");
            return;
        }

        String bindkey = paramMap.getString("bindKey");
        if(!paramMap.hasKey("deviceAp")){
            promise.reject("ERROR_STARTAPCONFIG","input deviceAp");
            return;
        }

        String ap = paramMap.getString("deviceAp");
        if(!paramMap.hasKey("accessMode")){
            promise.reject("ERROR_STARTAPCONFIG","input accessMode");
            return;
        }

        String mode = paramMap.getString("accessMode");
        final AccessConfigBean accessConfigBean = new AccessConfigBean();
        accessConfigBean.setBindKey(bindkey);
        accessConfigBean.setSsid(ssid);
        accessConfigBean.setPassword(pwd);
        // The fast-link host is fixed here rather than taken from paramMap.
        accessConfigBean.setFastLinkUrl("aiot-coap.aqara.cn");

        AccessAPManager.WifiAccessBuilder builder = new AccessAPManager.WifiAccessBuilder();
        builder.setDeviceApChained(ap);

        // deviceIp is the only optional key; when it is absent, no gateway IP is set on the
        // builder.
        if(paramMap.hasKey("deviceIp"))
            builder.setGatewayIpChained(paramMap.getString("deviceIp"));

        builder.setAccessModeByName(mode);
        builder.setAccessConfigChained(accessConfigBean);
        // The promise settles only from this listener. onComplete resolves it with null, onError
        // rejects it with the SDK's message, and onSuccess just logs its result string.
        builder.setAccessListenerChained(new IAccessListener() {
                @Override
                public void onComplete() {
                    Log.d(TAG,"connectSuccess");
                    promise.resolve(null);
                }

                @Override
                public void onError(int code, String message) {
                    Log.d(TAG,"accessFail ! code : "+code+" message : "+message);
                    promise.reject("ERROR_STARTAPCONFIG",message);
                }
                @Override
                public void onSuccess(String s) {
                    Log.d(TAG,"accessResult ! result : "+s);
                }
            });
        Log.d(TAG,"startApConfig");
        // startApConfig returns without settling the promise. Storing the manager lets
        // stopApConfig reach it later.
        mApConfig = builder.build(context);
        mApConfig.onFinish();

    }

    /**
     * Exceptions from onDestroy are printed and swallowed, so the field is still cleared and the
     * promise resolved. With no stored manager, the call simply resolves.
     */
    @ReactMethod
    public void stopApConfig(Promise promise){
        if(mApConfig != null){
            try {
                mApConfig.onDestroy();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        mApConfig = null;
        promise.resolve(null);
    }

}
