/*
 * Bridges the Alipay SDK's payment and authorization calls to React Native JavaScript. init stores
 * the app id, partner id and RSA2 private key, which authV2 later uses to build and sign its auth
 * string; payment instead sends a prepared order string to the SDK as is. Both calls run the SDK
 * on a new thread, and that thread posts the result map to mHandler tagged with a flag. The
 * handler wraps the map in PayResult or AuthResult and emits an onAlipayEvent carrying a type, a
 * status and a message. Each promise resolves as soon as its thread starts, so JS learns the
 * outcome only from the event. initialize creates the emitter and handler, so it must run before
 * payment or authV2 can deliver a result.
 */
package com.valmevio.smartlife.externPackages.aliPay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.valmevio.smartlife.Alipay.AuthResult;
import com.valmevio.smartlife.Alipay.OrderInfoUtil2_0;
import com.valmevio.smartlife.Alipay.PayResult;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.Map;

public class AlipayModule extends ReactContextBaseJavaModule {
    public String TAG = "AlipayModule";
    public ReactApplicationContext context = null;
    public DeviceEventManagerModule.RCTDeviceEventEmitter mJSModule = null;
    public Handler mHandler = null;
    /**
     * These three credential fields are set together by init, and only after all three pass its
     * non-empty checks; authV2 reads them.
     */
    public String Appid = null;
    public String Pid = null;
    public String RSA2_PRIVATE = null;

    public AlipayModule(ReactApplicationContext reactContext){
        super(reactContext);
        context = reactContext;
    }

    @Override
    public String getName(){
        return "Alipay";
    }

    /**
     * The worker threads put one of these codes in msg.what, so the single handler can tell a
     * payment result from an authorization result.
     */
    public static final int SDK_PAY_FLAG = 1;
    public static final int SDK_AUTH_FLAG = 2;



    /**
     * payment sets this once its worker thread has started, and the handler clears it when a pay
     * result arrives, so a second payment call is rejected in the meantime; authorization never
     * reads or changes it.
     */
    public boolean paying = false;

    /**
     * Builds the payload of each onAlipayEvent. type is AliPayment or AliAuth and status is
     * Success or Failed. message is empty on success, and on failure holds the pay memo or the
     * auth result text.
     */
    private WritableMap getJsEventParams(String type,String status,String message){
        WritableMap event = new WritableNativeMap();
        event.putString("type",type);
        event.putString("status",status);
        event.putString("message",message);
        return event;
    }

    @Override
    public void initialize() {
        mJSModule = getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        // The Handler is built without a Looper, so it binds to the looper of the thread that runs
        // initialize; result messages are handled there, not on the SDK worker threads.
        mHandler = new Handler(new Handler.Callback() {
            @SuppressWarnings("unused")
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        @SuppressWarnings("unchecked")
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        String resultInfo = payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        Log.d(TAG, "payResult : " + payResult);
                        // The flag is cleared before emitting, on success and failure alike, so JS
                        // may start a new payment as soon as it hears the outcome.
                        paying = false;
                        if (TextUtils.equals(resultStatus, "9000")) {
                            mJSModule.emit("onAlipayEvent",getJsEventParams("AliPayment","Success",""));
                        } else {
                            mJSModule.emit("onAlipayEvent",getJsEventParams("AliPayment","Failed",payResult.getMemo()));
                        }
                        break;
                    }
                    case SDK_AUTH_FLAG: {
                        @SuppressWarnings("unchecked")
                        AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                        String resultStatus = authResult.getResultStatus();
                        // 判断resultStatus 为“9000”且result_code
                        // 为“200”则代表授权成功
                        Log.d(TAG, "authResult : " + authResult);
                        if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                            mJSModule.emit("onAlipayEvent",getJsEventParams("AliAuth","Success",""));
                        } else {
                            // 其他状态值则为授权失败
                            mJSModule.emit("onAlipayEvent",getJsEventParams("AliAuth","Failed",authResult.toString()));
                        }
                        break;
                    }
                    default:
                        break;
                }
                // Returning true marks the message as handled, so Handler's own handleMessage is
                // not called.
                return true;
            }
        });
    }

    @Override
    public void onCatalystInstanceDestroy() {
        // Releases the emitter and handler when the React instance is torn down.
        mJSModule = null;
        mHandler = null;
    }

    /**
     * Checks appid, pid and the key in that order and rejects with INIT_ERROR on the first empty
     * one, leaving any earlier stored values unchanged. Only when all three are present are they
     * stored together and the promise resolved with null.
     */
    @ReactMethod
    public void init(String appid, String pid, String rsa_private, Promise promise) {
        if (TextUtils.isEmpty(appid)) {
            promise.reject("INIT_ERROR","APPID_EMPTY" );
            return;
        }

        if (TextUtils.isEmpty(pid)) {
            promise.reject("INIT_ERROR","PID_EMPTY");
            return;
        }

        if (TextUtils.isEmpty(rsa_private)) {
            promise.reject("INIT_ERROR","RSA2PRIVATE_EMPTY");
            return;
        }
        Appid = appid;
        Pid = pid;
        RSA2_PRIVATE = rsa_private;
        promise.resolve(null);
    }

    /**
     * orderInfo goes to PayTask.payV2 unchanged; the credentials stored by init are not used on
     * this path.
     */
    @ReactMethod
    public void payment(String orderInfo, Promise promise) {


        if (TextUtils.isEmpty(orderInfo)) {
            promise.reject("PAYMENT_ERROR","Error: Missing orderInfo");
            return;
        }

        if(paying) {
            promise.reject("PAYMENT_ERROR","Error: is Paying ! waiting !!!");
            return;
        }

        // Reads the current activity when the thread runs, not when payment is called. It then
        // hands the SDK's result map to mHandler under SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(context.getCurrentActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

        // The promise below only reports that the payment was launched; the success or failure
        // arrives later as an AliPayment event.
        paying = true;

        promise.resolve(null);
    }

    /**
     * Rejects with PAYMENT_ERROR when init has not stored an app id or key. Pid and JsonParam are
     * passed on as they are.
     */
    @ReactMethod
    public void authV2(String JsonParam, String flag, Promise promise) {

        if (TextUtils.isEmpty(Appid)
                || (TextUtils.isEmpty(RSA2_PRIVATE))) {

            promise.reject("PAYMENT_ERROR","Error: Missing APP_ID or RSA_PRIVATE");
            return;
        }

        // This is true whenever the line is reached, because the check above rejects an empty key,
        // so buildAuthInfoMap and getSign receive true.
        boolean rsa2 = (RSA2_PRIVATE.length() > 0);
        Map<String, String> authInfoMap = OrderInfoUtil2_0.buildAuthInfoMap(Pid, Appid, JsonParam,rsa2);
        String info = OrderInfoUtil2_0.buildOrderParam(authInfoMap);

        String sign = OrderInfoUtil2_0.getSign(authInfoMap, RSA2_PRIVATE, rsa2);
        // Joins the encoded parameter string and the sign part with &; AuthTask.authV2 receives
        // this string.
        final String authInfo = info + "&" + sign;
        Log.d(TAG, "authV2 started");
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(context.getCurrentActivity());
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);

                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                // The outcome reaches JS only through the handler's AliAuth event, since the
                // promise resolves right after the thread starts.
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread authThread = new Thread(authRunnable);
        authThread.start();
        promise.resolve(null);
    }

}
