/*
 * Lets JavaScript read and write two kinds of values kept through SharedPreferencesHelper. One is
 * a per-home camera serial number, stored under a key that CcdtSPNameUtil builds from the home id.
 * The other is the login token, stored under the fixed key "token". Reads answer through a
 * Promise, while writes return nothing, so JavaScript gets no sign that a write failed.
 */
package com.valmevio.smartlife.externPackages.localStorage;

import android.util.Log;

import com.valmevio.smartlife.utils.CcdtSPNameUtil;
import com.valmevio.smartlife.utils.SharedPreferencesHelper;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class LocalStorageModule extends ReactContextBaseJavaModule {
    public String TAG = LocalStorageModule.class.getName();
    /**
     * Created once in the constructor and shared by all four bridge methods, so every call reads
     * and writes the same store.
     */
    public SharedPreferencesHelper sharedPreferencesHelper;

    public LocalStorageModule(ReactApplicationContext reactContext) {
        super(reactContext);
        sharedPreferencesHelper = new SharedPreferencesHelper(reactContext);
        Log.d(TAG, " sharedPreferencesHelper = " + sharedPreferencesHelper);
    }

    /***
     *  Get the SN of the first camera preview
     * @param homeId
     */
    @ReactMethod
    public void getFirstVideoSnByHomeId(int homeId, final Promise promise) {
        String serialNumber = "";
        try {
            String keyStr = CcdtSPNameUtil.getFirstVideoNameByHomeId(homeId);
            Log.d(TAG, "getFirstVideoSnByHomeId homeId = " + homeId + " storeKey = " + keyStr);
            // The cast expects a String. Any other stored type throws inside the try, and the
            // promise still resolves with "", the same answer as a missing key.
            serialNumber = (String) sharedPreferencesHelper.get(keyStr, "");
            promise.resolve(serialNumber);
        } catch (Exception e) {
            e.printStackTrace();
            promise.resolve("");
        }
    }

    /***
     *  Save the SN of the first camera preview
     * @param homeId
     */
    @ReactMethod
    public void setFirstVideoSnByHomeId(int homeId, String mDeviceSerial) {
        Log.d(TAG, "setFirstVideoSnByHomeId homeId : " + homeId + " mDeviceSerial = " + mDeviceSerial);
        try {
            String keyStr = CcdtSPNameUtil.getFirstVideoNameByHomeId(homeId);
            // Stores under the same key that getFirstVideoSnByHomeId reads, so a serial set for
            // home 5 is what a later read for home 5 returns.
            sharedPreferencesHelper.put(keyStr, mDeviceSerial);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     *  Set the login Token
     * @param loginToken
     */
    @ReactMethod
    public void setLoginToken(String loginToken) {
        Log.d(TAG, "setLoginToken");
        try {
            sharedPreferencesHelper.put("token", loginToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * Get the login Token
     */
    @ReactMethod
    public void getLoginToken(final Promise promise) {
        String token = "";
        try {
            token = (String) sharedPreferencesHelper.get("token", "");
            Log.d(TAG, " loginToken read");
            promise.resolve(token);
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the serial read, a failure here rejects with code GETTOKEN_ERROR instead of
            // resolving with an empty string.
            promise.reject("GETTOKEN_ERROR", e.getMessage());
        }


    }

    @Override
    public String getName() {
        return "LocalStorageModule";
    }
}
