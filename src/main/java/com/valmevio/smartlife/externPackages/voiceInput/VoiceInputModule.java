/*
 * Exposes voice recording to React Native JavaScript through promise-based methods backed by the
 * AudioPlayer singleton. startRecording starts a recording, and its callback stores either the
 * recording file path or an error message in this module's fields. stopRecording then stops the
 * recorder and settles its promise from those fields, so the two calls must be made in that order;
 * pauseRecording and resumeRecording pause and resume the recording between them.
 * The module registers itself as an activity event listener when built and unregisters when the
 * React instance is destroyed.
 */
package com.valmevio.smartlife.externPackages.voiceInput;

import android.app.Activity;
import android.content.Intent;

import com.valmevio.smartlife.externPackages.voiceInput.audio.AudioPlayer;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.yh.superhelperx.util.UtilLog;

/**
 * @Description: Android 上的音频处理功能
 */

public class VoiceInputModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    public String TAG = "VoiceInputModule";

    public ReactApplicationContext mContext = null;
    /**
     * Null until initialize fetches it from the context.
     */
    public DeviceEventManagerModule.RCTDeviceEventEmitter mJSModule = null;

    public String mRecordPath = null;//录制的缓存文件路径
    /**
     * Set only when the start callback reports failure and stays null otherwise, so a rejection
     * from stopRecording can carry a null message.
     */
    public String mRecordErrorMsg = null;

    public VoiceInputModule(ReactApplicationContext context) {
        super(context);
        mContext = context;
        mContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return "VoiceInputModule";
    }

    private WritableMap getJsEventParams(String type, String status, String message) {
        WritableMap params = new WritableNativeMap();
        params.putString("type", type);
        params.putString("status", status);
        params.putString("message", message);
        return params;
    }

    @Override
    public void initialize() {
        //初始化一下 JS 层的辅助类
        mJSModule = mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        mContext.removeActivityEventListener(this);
    }

    @ReactMethod
    public void startRecording(Promise promise) {
        UtilLog.d(TAG, "startRecording");
        AudioPlayer.getInstance().startRecord(result -> {
            UtilLog.d(TAG, "录制成功 = " + result);
            if (result) {//开始录制
                mRecordPath = AudioPlayer.getInstance().getPath();
            } else {//录制出错，记录错误信息
                mRecordPath = null;
                mRecordErrorMsg = result.toString();
            }
        });
        // Resolves with 0 whatever the callback reports; success or failure only reaches
        // JavaScript through stopRecording.
        promise.resolve(0);
    }

    @ReactMethod
    public void pauseRecording(Promise promise) {
        UtilLog.d(TAG, "pauseRecording");
        AudioPlayer.getInstance().pauseRecord();
        promise.resolve(0);
    }

    @ReactMethod
    public void resumeRecording(Promise promise) {
        UtilLog.d(TAG, "resumeRecording");
        AudioPlayer.getInstance().resumeRecord();
        promise.resolve(0);
    }

    @ReactMethod
    public void stopRecording(Promise promise) {
        UtilLog.d(TAG, "stopRecording");
        AudioPlayer.getInstance().stopRecord();
        UtilLog.d(TAG, "stopRecording over");
        // A stored path means the last start succeeded; otherwise the promise is rejected with
        // AUDIO_RECORD_ERROR, including when no recording was started at all.
        if(null != mRecordPath){
            promise.resolve(mRecordPath);
        }
        else{
            promise.reject("AUDIO_RECORD_ERROR", mRecordErrorMsg);
        }
        // Clearing both fields makes each stop consume one start, so a second stop in a row
        // rejects.
        mRecordPath = null;
        mRecordErrorMsg = null;
    }

    @ReactMethod
    public void prePlayProc(String path, Promise promise) {
        UtilLog.d(TAG, "prePlayProc: " + path);
        // Hands the path back to JavaScript unchanged.
        promise.resolve(path);
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }
}
