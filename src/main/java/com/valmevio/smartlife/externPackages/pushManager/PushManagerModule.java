/*
 * Bridges push setup to JavaScript under the name "PushManager". Each bridge method forwards to a
 * static PushManagerHelper call and settles its Promise from the helper's success or error
 * callback, with a separate error code per operation. init resolves with the registration id, and
 * the others resolve with null. The React context is kept in a static field that every method and
 * the static sendOnNewTokenEvent use, so a module must have been constructed before any of them
 * runs.
 */
package com.valmevio.smartlife.externPackages.pushManager;

import android.util.Log;

import com.valmevio.smartlife.model.PushManagerHelper;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/***
 * 推送模块
 */
public class PushManagerModule extends ReactContextBaseJavaModule {
  public String TAG = PushManagerModule.class.getName();
  /**
   * Each new module instance overwrites this field, so all calls use the context of the most
   * recently built module.
   */
  public static ReactApplicationContext context = null;

  public PushManagerModule(ReactApplicationContext reactContext) {
    super(reactContext);
    context = reactContext;
  }

  /***
   * 推送初始化
   * @param promise
   */
  @ReactMethod
  public void init(final Promise promise) {
    PushManagerHelper.init(context, new PushManagerHelper.OnCompleteCallBack() {
      @Override
      public void onSuccess() {
        // The id is read only after the helper reports success, so JavaScript receives it once
        // initialisation has completed.
        promise.resolve(PushManagerHelper.getRegistrationId());
      }

      @Override
      public void onError(final String message) {
        promise.reject("ERROR_INIT", message);
      }
    });
  }

  /**
   * 释放推送服务
   *
   */
  @ReactMethod
  public void release(final Promise promise) {
    PushManagerHelper.release(context, new PushManagerHelper.OnCompleteCallBack() {
      @Override
      public void onSuccess() {
        promise.resolve(null);
      }

      @Override
      public void onError(String message) {
        promise.reject("ERROR_RELEASE", message);
      }
    });
  }


  /***
   * 推送开关
   * @param isReceive
   * @param promise
   */
  @ReactMethod
  public void enablePush(final boolean isReceive, final Promise promise) {
    Log.d(TAG, "enablePush : " + isReceive);
    PushManagerHelper.enablePush(context, isReceive, new PushManagerHelper.OnCompleteCallBack() {
      @Override
      public void onSuccess() {
        Log.d(TAG, "enablePush sucess ");
        promise.resolve(null);
      }

      @Override
      public void onError(final String message) {
        Log.d(TAG, "enablePush failed ");
        promise.reject("ERROR_ENABLEPUSH", message);
      }
    });

  }

  /***
   * 取消订阅某条主题
   * @param topicID
   */
  @ReactMethod
  public void unsubscribe(final String topicID, final Promise promise) {
    Log.d(TAG, "topic(unsubscribe) : " + topicID);
    // Error messages from the helper are passed through unchanged as the rejection message, here
    // and in the other methods.
    PushManagerHelper.unsubscribe(context, topicID, new PushManagerHelper.OnCompleteCallBack() {
      @Override
      public void onSuccess() {
        promise.resolve(null);
      }

      @Override
      public void onError(String message) {
        promise.reject("ERROR_UNSUBSCRIBE", message);
      }
    });
  }

  /***
   * 推送订阅
   * @param topicID
   */
  @ReactMethod
  public void subscribe(final String topicID, final Promise promise) {
    Log.d(TAG, "topic(subscribe) : " + topicID);
    PushManagerHelper.subscribe(context, topicID, new PushManagerHelper.OnCompleteCallBack() {
      @Override
      public void onSuccess() {
        promise.resolve(null);
      }

      @Override
      public void onError(String message) {
        promise.reject("ERROR_SUBSRIBE", message);
      }
    });
  }

  /***
   * 发送onTokenReceived事件
   */
  public static void sendOnNewTokenEvent(String registrationID) {
    // Emits on the device event emitter, so JavaScript gets the id by listening for
    // "onTokenReceivedEvent" rather than through a promise. If no module has been built yet,
    // context is null and this call throws a NullPointerException.
    context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit("onTokenReceivedEvent", registrationID);
  }

  @Override
  public String getName() {
    return "PushManager";
  }
}
