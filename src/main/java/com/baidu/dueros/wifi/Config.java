/*
 * Provisions Wi-Fi credentials to a device over an ILinkLayer. bleConnect wires two pipe pairs,
 * starts the connection and creates a private handler thread. startConfig then posts event 0, and
 * configStateMachine walks numbered states through a key exchange, two HTTP calls, an optional
 * device-token fetch and the encrypted credential message. mConfigListener pushes link-layer bytes
 * into the command pipe, read by the config handler thread, or into the status pipe, read in a
 * loop by a separate status thread that answers device-initiated messages 7, 10, 12, 13 and 100.
 * Successes reach the Listener through mHandler on the main thread and failures reach it directly;
 * stop tears everything down through onDestroy.
 */
package com.baidu.dueros.wifi;

import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.dipb.common.codec.Ecc;
import com.baidu.dueros.common.Logger;
import com.baidu.dueros.common.bean.DuerlinkMsg;
import com.baidu.dueros.common.bean.DuerlinkMsgElement;
import com.baidu.dueros.common.bean.DuerlinkMsgHeader;
import com.baidu.dueros.common.utils.ConverterUtils;
import com.baidu.dueros.libaccount.Account;
import com.baidu.dueros.wifi.bean.ConfigResponseV5;
import com.baidu.dueros.wifi.bean.DeviceBdussOutput;
import com.baidu.dueros.wifi.bean.DeviceExtraAbilityOutput;
import com.baidu.dueros.wifi.utils.WifiUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.GetTplStokenCallback;
import com.baidu.sapi2.result.GetTplStokenResult;
import com.baidu.sapi2.utils.SapiUtils;
import com.google.gson.Gson;

import java.io.Closeable;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Config implements IConfig {
    /**
     * Arms message 1 on mHandler in getAvailableWIFI. If it fires before a type 10 reply arrives,
     * flagGetWifiTimeout is set and the late reply is later dropped unreported.
     */
    public static final int GET_WIFI_LIST_TIMEOUT = 10000;//10秒
    public static final String TAG = "Config";
    public static final long CONNECTION_TIMEOUT = 1 * 24 * 60 * 60 * 1000; // 1天
    /**
     * Delay of the watchdog message that readDuerlinkMsg posts. When it fires it only reports the
     * given code to the listener; the blocking pipe read itself keeps waiting.
     */
    public static final long READ_TIMEOUT_MILLIS = 30 * 1000; // 30秒
    /**
     * Used both as the delay before each HTTP retry and as the minimum gap, in milliseconds,
     * between WifiUtils.LAST_STOP_TIME and the next connect attempt in bleConnect.
     */
    public static final int RETRY_TIME_COLLEPSE = 3000;
    public final static String TPL_NAME = "superxiaodu";
    public final static String APP_ID = "1";
    public static final String APPLICATION_JSON = "application/json; charset=UTF-8";
    public static final String JSON = "application/json";
    /**
     * Key material filled during the session. deviceEccPubKey (element 32) and random (element 31)
     * are only forwarded to the server in step 2. eccDevicePubKey (element 33) feeds the ECDH
     * exchange that yields sharedKey. lControlKey is the SHA-256 of the device key returned in
     * step 2.
     */
    public byte[] deviceEccPubKey;
    public byte[] random;
    public byte[] eccDevicePubKey;
    public byte[] eccAppPubkey;
    public byte[] sharedKey;
    public byte[] lControlKey;
    /**
     * Shared result object that onSuccess, onFail and the connect callback all mutate. Messages
     * carry this same instance, so the errorMessage a listener sees is whatever was last written
     * when the main thread handles the message.
     */
    public Result mResult = new Result();
    public WifiConfiguration mConfiguration;
    public ILinkLayer mLinkLayer;
    public Listener mListener;
    public Ecc ecc;
    /**
     * Pipe pairs that bridge link-layer callbacks to blocking readers. The plain pair carries
     * DipbChannel data for the config handler thread; the ...ForNewCharactristc pair carries every
     * other channel for the status thread. They are connected only when the link reports state 0.
     */
    public PipedInputStream inputBuffer;
    public PipedOutputStream outputBuffer;
    public PipedInputStream inputBufferForNewCharactristc;
    public PipedOutputStream outputBufferForNewCharactristc;
    public OkHttpClient okHttpClient = null;
    public ConfigResponseV5 configResponseV5 = null;
    public String mBduss;
    public boolean flagGetWifiTimeout = false;
    /**
     * Last link condition: 0 after connecting or on startConfig, 1 for connect states 1 and 9, 2
     * after a failed connect, and 4, 5 or 6 after the matching read or write event. startConfig
     * refuses to run only when it is 2.
     */
    public int mConnectState = 0;
    /**
     * Current state-machine position. Steps go 1, 2, 3, 5, 6, 8, 10, 1001, 11, 12; the value is
     * set before the step's work starts, so events arriving later are matched against the step
     * already in progress.
     */
    public int mConfigState = 0;
    public byte mConfigVersion = 0;
    public byte mErrorReason = 0;
    /**
     * Counter sent as the request id in outgoing messages 9 and 11, and incremented before message
     * 100 as well. startConfig resets it, so the first request of a session carries 1.
     */
    public int mResponseIdFromApp = 0;

    public DuerlinkMsg reqMsg;
    public DuerlinkMsg respMsg;
    public DuerlinkMsgElement element;
    /**
     * Set by onDestroy. It ends the status-thread loop and makes mHandler's default branch drop
     * any queued reports.
     */
    public boolean mCloseStream;
    public HandlerThread configHandlerThread;
    public Handler configHandler;

    /**
     * 错误信息，将读取到的二进制数据的十六进制上报到log，用于分析
     */
    public String lastErrorHexMessage;
    // mDeviceBduss ： 手机获取的设备bduss
    // mDeviceBdussStoken ： 设备bduss对应的stoken
    // mDeviceBdussSig ： 请求设备bduss的签名
    public String mDeviceBduss, mDeviceBdussStoken, mDeviceBdussSig;
    /**
     * Response id copied from the last valid type 7 or type 13 message, and echoed back in the
     * type 8 and type 14 acknowledgements.
     */
    public byte[] mResponseIdFromDevice;
    public String mLogId;
    public Thread dipbConfigThread;
    public Thread dipbStatusThread;

    /**
     * Final command-channel step, reached by event 4 in state 11 after the credential write
     * completes. It waits up to 30 s for the device's type 6 reply.
     */
    private boolean configReceiveOnStep6V5() {
        respMsg = readDuerlinkMsg(true, READ_TIMEOUT_MILLIS, 2043);
        if (respMsg == null) {
            onFail(2043, "FAIL_IN_CONFIG_INFO_RECEIVE, respMsg == null");
            Logger.i(TAG, " FAIL_IN_CONFIG_INFO_RECEIVE");
            return false;
        }
        if (respMsg.getMsgType() != 6) {
            onFail(2043, "FAIL_IN_CONFIG_INFO_RECEIVE, MSG_TYPE_6_v5" + ConverterUtils.bytesToHexString(respMsg.toBytes()));
            Logger.i(TAG, " FAIL_IN_CONFIG_INFO_RECEIVE");
            return false;
        }
        element = respMsg.getElementByTag((byte) 45);
        // Only the first byte of element 45 is inspected; the value 1, or a missing element, fails
        // with 2043, which is below 2053 and so stops the session.
        if (element == null || element.getValue()[0] == (byte) 1) {
            onFail(2043, "FAIL_IN_CONFIG_INFO_RECEIVE：" + ConverterUtils.bytesToHexString(respMsg.toBytes()));
            Logger.i(TAG, " FAIL_IN_CONFIG_INFO_RECEIVE");
            return false;
        }
        Logger.i(TAG, " configReceiveOnStep6V5 success");
        // Clears the flag that configSendOnStep1 set on a BleLinkLayer for the duration of steps 1
        // to 6.
        if (mLinkLayer instanceof BleLinkLayer) {
            ((BleLinkLayer) mLinkLayer).setFlagOnConfigStep1to6(false);
        }
        onSuccess(2042);
        // mConfigState is 12 here, which configStateMachine has no branch for, so this event ends
        // the command-channel sequence.
        configStateMachine(3);
        return true;
    }

    private boolean configSendOnStep6V5() {
        // Packs the app account's token, the SSID and the passphrase, each with surrounding quotes
        // removed. An empty passphrase is sent as null, and the device token is included only when
        // step 1 reported support for it.
        reqMsg = DuerlinkMsg.getMsgType5V5ReqMsg(Account.getInstance().getBduss().getBytes(),
                deleteQuotation(mConfiguration.SSID).getBytes(),
                TextUtils.isEmpty(mConfiguration.preSharedKey) ? null : deleteQuotation(mConfiguration.preSharedKey).getBytes(),
                mIsSupportBduss ? mDeviceBduss : null);
        // DuerlinkMsg keeps key and IV in static state, so both are set before toBytesV5
        // serializes this message. The IV is the last 16 bytes of the key: lControlKey is a
        // 32-byte digest, so bytes 16 to 31 are used.
        DuerlinkMsg.setKey(lControlKey);
        if (lControlKey.length >= 16) {
            byte[] iv = new byte[16];
            for (int i = 0; i < 16; i++) {
                iv[i] = lControlKey[lControlKey.length - 16 + i];
            }
            DuerlinkMsg.setIv(iv);
        } else {
            onFail(2041, "FAIL_IN_CONFIG_INFO_SEND, lControlKey.length < 16");
            return false;
        }
        byte[] dataMsg6 = reqMsg.toBytesV5();
        try {
            // A write that returns false ends the step without onFail. The link layer's onWrite
            // status 6 is then the only failure path, through configStateMachine event 6.
            if (!mLinkLayer.write(dataMsg6, 0, dataMsg6.length, ILinkLayer.Channel.DipbChannel)) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            onFail(2041, "FAIL_IN_CONFIG_INFO_SEND, IOException");
            return false;
        }
        onSuccess(2040);
        Logger.i(TAG, "configSendOnStep6V5 success");
        return true;
    }

    /**
     * Reached by event 4 in state 5 after the step 3 write. It expects a type 4 reply whose
     * element 41 first byte is not 1.
     */
    private boolean configReceiveOnStep3V5() {
        respMsg = readDuerlinkMsg(true, READ_TIMEOUT_MILLIS, 2026);
        if (respMsg == null) {
            onFail(2026, "FAIL_IN_DEVICE_KEY_RECEIVE, respMsg == null");
            return false;
        }
        if (respMsg.getMsgType() != 4) {
            onFail(2026, "FAIL_IN_DEVICE_KEY_RECEIVE, respMsg.getMsgType() != DuerlinkMsg.MSG_TYPE_4_v5：" + ConverterUtils.bytesToHexString(respMsg.toBytes()));
            return false;
        }
        element = respMsg.getElementByTag((byte) 41);
        if (element == null || element.getValue()[0] == (byte) 1) {
            onFail(2026, "FAIL_IN_DEVICE_KEY_RECEIVE：" + ConverterUtils.bytesToHexString(respMsg.toBytes()));
            return false;
        }
        onSuccess(2025);
        configStateMachine(3);
        return true;
    }

    private boolean configSendOnStep3V5() {
        // configResponseV5 still holds the step 2 response here. Step 4 overwrites it later, so
        // this step must run before step 4.
        if (configResponseV5 == null || configResponseV5.getData() == null) {
            onFail(2024, "FAIL_IN_DEVICE_KEY_SEND, configResponseV5.getData() == null");
            return false;
        }
        reqMsg = DuerlinkMsg.getMsgType3V5ReqMsg(configResponseV5.getData().getDeviceKey().getBytes(), configResponseV5.getData().getsDeviceKey().getBytes(),
                configResponseV5.getData().getsKey().getBytes(),
                configResponseV5.getData().getDcIV().getBytes());
        // Same IV rule as step 6, but with sharedKey: it is always 32 bytes (copyOf pads or
        // truncates the ECDH result), so the IV is sharedKey[16..31]. The length check can only
        // fail if sharedKey was never set up that way.
        DuerlinkMsg.setKey(sharedKey);
        if (sharedKey.length >= 16) {
            byte[] iv = new byte[16];
            for (int i = 0; i < 16; i++) {
                iv[i] = sharedKey[sharedKey.length - 16 + i];
            }
            DuerlinkMsg.setIv(iv);
        } else {
            onFail(2024, "FAIL_IN_DEVICE_KEY_SEND, sharedKey.length < 16");
            return false;
        }
        byte[] dataMsg3 = reqMsg.toBytesV5();
        try {
            if (!mLinkLayer.write(dataMsg3, 0, dataMsg3.length, ILinkLayer.Channel.DipbChannel)) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            onFail(2024, "FAIL_IN_DEVICE_KEY_SEND, IOException : " + e.getMessage());
            return false;
        }
        Logger.i(TAG, "configSendOnStep3_v5 success");
        onSuccess(2023);
        return true;
    }

    /**
     * Entered in state 1001. With device-token support it starts the asynchronous token chain,
     * which ends in configStateMachine(3) on success or through onFail(2033). Without support it
     * moves straight to step 6.
     */
    private void configSendOnStep5SubStep1() {
        if (mIsSupportBduss) {
            getDeviceBdussFetchStoken();
        } else {
            Logger.i(TAG, "configSendOnStep5SubStep1 success");
            configStateMachine(3);
        }
    }

    /**
     * No link traffic here; it only advances state 10 to 1001 through a synchronous recursive
     * call.
     */
    private boolean configSendOnStep5V5() {
        Logger.i(TAG, "configSendOnStep5V5 success");
        configStateMachine(3);
        return true;

    }

    /**
     * Validates the device's type 12 message from the status thread. Only the presence of element
     * 51 is checked; its value is not stored.
     */
    public boolean configReceiveMsgType12ForNewV5(DuerlinkMsg reqMsg) {
        if (reqMsg == null) {
            onFail(2069, "FAIL_IN_OAUTH_RESULT_RECEIVE, reqMsg == null");
            Logger.i(TAG, "FAIL_IN_OAUTH_RESULT_RECEIVE");
            return false;
        }
        // A mismatched type is answered with a type 100 message before failing. The failure codes
        // here are 2053 or above, so onFail reports them without stopping the session.
        if (reqMsg.getMsgType() != 12) {
            configSendMsgType100ForNewV5();
            onFail(2069, "FAIL_IN_OAUTH_RESULT_RECEIVE, MSG_TYPE_12_v5");
            Logger.i(TAG, "FAIL_IN_OAUTH_RESULT_RECEIVE");
            return false;
        }
        DuerlinkMsgElement responseIdElement = reqMsg.getElementByTag((byte) 51);
        if (responseIdElement == null) {
            onFail(2069, "FAIL_IN_OAUTH_RESULT_RECEIVE, ELEMENT_TYPE_RESPONSE_ID");
            Logger.i(TAG, "FAIL_IN_OAUTH_RESULT_RECEIVE, ELEMENT_TYPE_RESPONSE_ID");
            return false;
        }
        Logger.i(TAG, " configReceiveMsgType12ForNewV5 success");
        onSuccess(2070);
        return true;
    }

    /**
     * Type 100 carries no checked payload; it is handed to the listener as an unknown-message
     * notification.
     */
    public boolean configReceiveMsgType100ForNewV5(DuerlinkMsg reqMsg) {

        if (reqMsg == null || reqMsg.getMsgType() != 100) {
            onFail(2063, "FAIL_IN_UNKNOWN_RECEIVE, MSG_TYPE_100_v5");
            Logger.i(TAG, "FAIL_IN_UNKNOWN_RECEIVE, FAIL_IN_UNKNOWN_RECEIVE");
            return false;
        }
        Logger.i(TAG, " configReceiveMsgType100ForNewV5 success ");
        if (mListener != null) {
            mListener.receiveUnknownMessage();
        }
        onSuccess(2064);
        return true;

    }

    /**
     * Handles a device status report. A true return makes the status thread acknowledge it with
     * message type 8.
     */
    private boolean configReceiveMsgType7ForNewV5(DuerlinkMsg reqMsg) {
        if (reqMsg == null) {
            onFail(2071, "FAIL_IN_SPEAKER_STATUS_RECEIVE, reqMsg == null");
            Logger.i(TAG, "FAIL_IN_SPEAKER_STATUS_RECEIVE");
            return false;
        }
        if (reqMsg.getMsgType() != 7) {
            configSendMsgType100ForNewV5();
            onFail(2071, "FAIL_IN_SPEAKER_STATUS_RECEIVE, MSG_TYPE_7_v5");
            Logger.i(TAG, "FAIL_IN_SPEAKER_STATUS_RECEIVE");
            return false;
        }
        DuerlinkMsgElement errorCodeElement = reqMsg.getElementByTag((byte) 46);
        if (errorCodeElement == null) {
            onFail(2071, "FAIL_IN_SPEAKER_STATUS_RECEIVE, ELEMENT_TYPE_RECEIVE_CONFIG_STATUS");
            Logger.i(TAG, "FAIL_IN_SPEAKER_STATUS_RECEIVE");
            return false;
        }
        // The status code is the first byte of element 46. Element 47 is optional, and
        // mErrorReason keeps its previous value when it is missing, so a stale reason can be
        // reported alongside a new code.
        byte errorCode = errorCodeElement.getValue()[0];
        DuerlinkMsgElement errorReasonElement = reqMsg.getElementByTag((byte) 47);
        if (errorReasonElement != null) {
            mErrorReason = errorReasonElement.getValue()[0];
        }

        DuerlinkMsgElement responseIdElement = reqMsg.getElementByTag((byte) 51);
        if (responseIdElement == null) {
            onFail(2071, "FAIL_IN_SPEAKER_STATUS_RECEIVE, ELEMENT_TYPE_RESPONSE_ID");
            Logger.i(TAG, "FAIL_IN_SPEAKER_STATUS_RECEIVE, ELEMENT_TYPE_RESPONSE_ID");
            return false;
        }
        // Stored so that configSendMsgType8ForNewV5 echoes this exact id back.
        mResponseIdFromDevice = responseIdElement.getValue();
        Logger.i(TAG, " configReceiveMsgType7ForNewV5 success" + ", errorCode : " + errorCode + ", errorReason : " + mErrorReason);
        onSuccess(2072);
        if(mListener != null){
            mListener.receiveSevenMessage(errorCode,mErrorReason);
        }
        return true;
    }

    /**
     * Acknowledges a type 13 message on the status channel with the stored device response id.
     * Failures here only return false and never reach the listener.
     */
    private boolean configSendMsgType14ForNewV5() {
        reqMsg = DuerlinkMsg.getMsgType14NewV5ReqMsg(mResponseIdFromDevice);

        byte[] bytesData = reqMsg.toBytes();
        Logger.i(TAG, "configSendMsgType14ForNewV5 reqMsg:" + ConverterUtils.bytesToHexString(bytesData));

        boolean sendResult = false;
        try {
            sendResult = mLinkLayer.write(bytesData, 0, bytesData.length, ILinkLayer.Channel.StatusChannel);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (!sendResult) {
            return false;
        }
        Logger.i(TAG, "configSendMsgType14ForNewV5 success");
        return true;
    }

    /**
     * Acknowledgement for a type 7 report. Its failure codes 2053 and 2054 are at or above 2053,
     * so a failed write is reported without stopping the session.
     */
    private boolean configSendMsgType8ForNewV5() {
        reqMsg = DuerlinkMsg.getMsgType8NewV5ReqMsg(mResponseIdFromDevice);

        byte[] bytesData = reqMsg.toBytes();
        Logger.i(TAG, "configSendMsgType8ForNewV5 reqMsg:" + ConverterUtils.bytesToHexString(bytesData));

        try {
            if (!mLinkLayer.write(bytesData, 0, bytesData.length, ILinkLayer.Channel.StatusChannel)) {
                onFail(2053, "FAIL_IN_MSG_TYPE_8_RECEIVE_NEW_V5, write fail");
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            onFail(2053, "FAIL_IN_MSG_TYPE_8_RECEIVE_NEW_V5, IOException");
            return false;
        }
        onSuccess(2054);
        Logger.i(TAG, "configSendMsgType8ForNewV5 success");
        return true;
    }

    /**
     * Parses the Wi-Fi list reply to getAvailableWIFI. Each failure is reported twice, through
     * onStateChange with 2057 and through onWifiList, so UI waiting on either callback is
     * released.
     */
    private boolean configReceiveMsgType10ForNewV5(DuerlinkMsg reqMsg) {
        if (reqMsg == null || reqMsg.getHeader() == null) {
            onFail(2057, "FAIL_IN_WIFI_LIST_RECEIVE, reqMsg is null ");
            Logger.i(TAG, "FAIL_IN_WIFI_LIST_RECEIVE, reqMsg is null ");
            if (mListener != null) {
                mListener.onWifiList(2057, "FAIL_IN_WIFI_LIST_RECEIVE, msg is null", null, null);
            }
            return false;
        }
        if (reqMsg.getMsgType() != 10) {
            configSendMsgType100ForNewV5();
            onFail(2057, "FAIL_IN_WIFI_LIST_RECEIVE, is not MSG_TYPE_10_v5");
            Logger.i(TAG, "FAIL_IN_WIFI_LIST_RECEIVE, is not MSG_TYPE_10_v5");
            if (mListener != null) {
                mListener.onWifiList(2057, "FAIL_IN_WIFI_LIST_RECEIVE, is not MSG_TYPE_10_v5 ", null, null);
            }
            return false;
        }
        // The mHandler timer already told the listener about a timeout, so a reply arriving after
        // it is ignored. The flag is cleared again only by the next getAvailableWIFI.
        if (flagGetWifiTimeout) {
            Logger.i(TAG, "FAIL_IN_WIFI_LIST_RECEIVE, ELEMENT_TYPE_GET_AVAILABLE_WIFI_LIST TIMEOUT");
            return false;
        }
        flagGetWifiTimeout = false;
        DuerlinkMsgElement wifiListElement = reqMsg.getElementByTag((byte) 49);
        if (wifiListElement == null) {
            onFail(2057, "FAIL_IN_WIFI_LIST_RECEIVE, ELEMENT_TYPE_GET_AVAILABLE_WIFI_LIST");
            if (mListener != null)
                mListener.onWifiList(2057, "FAIL_IN_WIFI_LIST_RECEIVE, element is null", null, null);
            Logger.i(TAG, "FAIL_IN_WIFI_LIST_RECEIVE, ELEMENT_TYPE_GET_AVAILABLE_WIFI_LIST");
            return false;
        }
        // The element value is JSON shaped like {"wifi-list":[...],"open-wifi-list":[...]}, where
        // each entry is a Base64-encoded SSID. For example, the entry "aG9tZQ==" decodes to home.
        String wifiListString = new String(wifiListElement.getValue());
        Logger.i(TAG, " configReceiveMsgType10ForNewV5 success : "
                + wifiListString + ", origin value : " + wifiListElement.getValue());

        Set<String> wifiListSet = new HashSet<>();
        Set<String> openWifiListSet = new HashSet<>();
        // 解析json数据.
        JSONObject json;
        try {
            json = new JSONObject(wifiListString);
            // getJSONArray throws on a missing key instead of returning null, so a reply without
            // "wifi-list" lands in the catch and fails with 2057. The duplicate SSIDs collapse in
            // the HashSet.
            JSONArray jsonArray = json.getJSONArray("wifi-list");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String value = (String) jsonArray.get(i);
                    value = new String(Base64.decode(value, Base64.DEFAULT));
                    Logger.d(TAG, "wifi[" + i + "] : " + value);
                    wifiListSet.add(value);
                }
            }

        } catch (JSONException e) {
            Logger.e(TAG, "parse wifi-list json error.");
            onFail(2057, "FAIL_IN_WIFI_LIST_RECEIVE, parse wifi-list json error");
            return false;
        }

        try {
            // "open-wifi-list" is optional: a missing or malformed array is only logged, and the
            // listener then gets an empty open set.
            JSONArray openWifiListJsonArray = json.getJSONArray("open-wifi-list");
            if (openWifiListJsonArray != null) {
                for (int i = 0; i < openWifiListJsonArray.length(); i++) {
                    String value = (String) openWifiListJsonArray.get(i);
                    value = new String(Base64.decode(value, Base64.DEFAULT));
                    Logger.d(TAG, "open wifi[" + i + "] : " + value);
                    openWifiListSet.add(value);
                }
            }

        } catch (JSONException e) {
            Logger.e(TAG, "parse open-wifi-list json error.");
        }
        if (mListener != null)
            mListener.onWifiList(2058, "SUCCESS", wifiListSet, openWifiListSet);

        // Cancels the GET_WIFI_LIST_TIMEOUT timer only after the listener has the list; the flag
        // check above covers a timer that already fired.
        mHandler.removeMessages(1);
        onSuccess(2058);

        DuerlinkMsgElement response_id_element = reqMsg.getElementByTag((byte) 51);
        if (response_id_element == null) {
            onFail(2057, "FAIL_IN_WIFI_LIST_RECEIVE, ELEMENT_TYPE_RESPONSE_ID");
            Logger.i(TAG, "FAIL_IN_WIFI_LIST_RECEIVE, ELEMENT_TYPE_RESPONSE_ID");
            if (mListener != null)
                mListener.onWifiList(2057, "FAIL_IN_WIFI_LIST_RECEIVE, ELEMENT_TYPE_RESPONSE_ID", null, null);
            return false;
        }
        return true;
    }

    /**
     * Step 2, entered from state 2. It posts the device identity and the step 1 public values to
     * the device-key endpoint asynchronously and returns true at once. The HTTP callback continues
     * the machine with event 4, which runs step 3 on the OkHttp thread.
     */
    private boolean configSendOnStep2V5() {
        if (deviceEccPubKey == null || random == null) {
            onFail(2021, "FAIL_IN_GET_DEVICE_KEY, device key fields missing");
            return false;
        }
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id", mResult.deviceId);
            jsonObject.put("client_id", mResult.clientId);
            // Both byte arrays become strings through the platform default charset, so the server
            // receives the text bytes exactly as the device sent them.
            jsonObject.put("DeviceEccPubKey(random)", new String(deviceEccPubKey));
            jsonObject.put("random", new String(random));
        } catch (JSONException e) {
            onFail(2021, "jsonObject error");
            return false;
        }
        RequestBody body = RequestBody.create(MediaType.parse(APPLICATION_JSON), jsonObject.toString());
        Request request = buildRequest(com.baidu.dueros.common.Config.returnGetDeviceKeyUrl(), body);
        // Drops any pending retry before the new attempt, so overlapping calls never schedule two
        // retries for the same step.
        mHandler.removeMessages(2);
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                Logger.e(TAG, "FAIL_IN_GET_DEVICE_KEY:" + e.getMessage());
                // Network errors and non-zero status both schedule message 2, which mHandler turns
                // into another call to this method until getDeviceKeyRetryTimes is used up.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(2), RETRY_TIME_COLLEPSE);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Logger.i(TAG, "configSendOnStep2_v5 Response: " + result);
                try {
                    Gson gson = new Gson();
                    configResponseV5 = gson.fromJson(result, ConfigResponseV5.class);
                    if (configResponseV5 == null || configResponseV5.getStatus() != 0) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(2), RETRY_TIME_COLLEPSE);
                        return;
                    }

                    Logger.i(TAG, "configSendOnStep2_v5 success");
                    // Derives the 32-byte key used for step 6 from the device key string. A parse
                    // error or a missing data block throws into the catch below and fails with
                    // 2021, which stops the session.
                    lControlKey = sha256(configResponseV5.getData().getDeviceKey());
                    onSuccess(2020);
                    configStateMachine(4);
                } catch (Exception e) {
                    onFail(2021, "FAIL_IN_GET_DEVICE_KEY, Exception : " + e.getMessage());
                    e.printStackTrace();
                    Logger.i(TAG, result.toString() + e.toString());
                }
            }

        });
        return true;
    }

    /**
     * Step 4, entered from state 6. It reports the device key and dcKey from the step 2 response
     * to the bind endpoint. A JSON failure is only printed, so the request is still sent with
     * whatever fields were added.
     */
    private boolean configSendOnStep4V5() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id", mResult.deviceId);
            jsonObject.put("client_id", mResult.clientId);
            jsonObject.put("DeviceKey", configResponseV5.getData().getDeviceKey());
            jsonObject.put("dcKey", configResponseV5.getData().getDcKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse(APPLICATION_JSON), jsonObject.toString());
        Request request = buildRequest(com.baidu.dueros.common.Config.returnBindSuccessUrl(), body);
        // Same retry scheme as step 2, using message 3 and bindSuccessRetryTimes.
        mHandler.removeMessages(3);
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                Logger.e(TAG, "FAIL_IN_BIND_SUCCESS:" + e.getMessage());
                mHandler.sendMessageDelayed(mHandler.obtainMessage(3), RETRY_TIME_COLLEPSE);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    Gson gson = new Gson();
                    configResponseV5 = gson.fromJson(result, ConfigResponseV5.class);
                    if (configResponseV5 == null || configResponseV5.getStatus() != 0) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(3), RETRY_TIME_COLLEPSE);
                        return;
                    }

                    onSuccess(2030);
                    // State is 8 here, so this call runs step 5 and then step 5-1 synchronously on
                    // the HTTP callback thread.
                    configStateMachine(3);
                } catch (Exception e) {
                    onFail(2031, "FAIL_IN_BIND_SUCCESS, Exception : " + e.getMessage());
                    e.printStackTrace();
                    Logger.i(TAG, result.toString() + e.toString());
                }
            }

        });
        return true;
    }

    /**
     * First link of the device-token chain: stoken fetch, then signature, then HTTP request. Every
     * failure uses 2033, which onFail treats as non-fatal and answers by skipping to step 6
     * without a device token.
     */
    private void getDeviceBdussFetchStoken() {
        if (TextUtils.isEmpty(mBduss)) {
            Logger.e(TAG, "mBduss is empty");
            onFail(2033, "mBduss is null");
            return;
        }
        Logger.d(TAG, "getDeviceBdussFetchStoken:start");
        List<String> tplList = new ArrayList<>();
        tplList.add(TPL_NAME);
        SapiAccountManager.getInstance().getAccountService().getTplStoken(new GetTplStokenCallback() {
            @Override
            public void onSuccess(GetTplStokenResult getTplStokenResult) {
                if (getTplStokenResult == null || getTplStokenResult.tplStokenMap == null) {
                    Logger.e(TAG, "tplStokenMap is null");
                    onFail(2033, "tplStokenMap is null");
                    return;
                }
                // The stoken is looked up under TPL_NAME, the same tpl passed in the request list
                // and later in the signed fields.
                String stoken = getTplStokenResult.tplStokenMap.get(TPL_NAME);
                if (TextUtils.isEmpty(stoken)) {
                    Logger.e(TAG, "stoken is null");
                    onFail(2033, "stoken is null");
                    return;
                }
                getDeviceBdussCaculateSig(stoken);
            }

            @Override
            public void onFailure(GetTplStokenResult getTplStokenResult) {
                String errorMessage = "getTplStokenResult failure:" + "ResultCode:"
                        + getTplStokenResult.getResultCode() + "," + "failureType:"
                        + getTplStokenResult.failureType;
                Logger.e(TAG, errorMessage);
                onFail(2033, errorMessage);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        }, mBduss, tplList);

    }

    /**
     * Signs the five fields that getDeviceBduss posts as a form. Both sites must list the same
     * names and values, or the server will reject the signature. hostDeviceId joins the two ids,
     * for example clientId c1 and deviceId d9 give "c1|d9".
     */
    private void getDeviceBdussCaculateSig(String stoken) {
        Logger.d(TAG, "getDeviceBdussCaculateSig");
        HashMap<String, String> data = new HashMap<>();
        data.put("BDUSS", mBduss);
        data.put("STOKEN", stoken);
        data.put("hostDeviceId", mResult.clientId + "|" + mResult.deviceId);
        data.put("tpl", TPL_NAME);
        data.put("appid", APP_ID);
        String sig = SapiUtils.calculateSig(data, "YOUR_SIG_KEY");
        if (TextUtils.isEmpty(sig)) {
            Logger.e(TAG, "sig is null");
            onFail(2033, "sig is null");
            return;
        }
        // Stored in fields because message 4 retries call getDeviceBduss without arguments and
        // must resend the same stoken and signature.
        mDeviceBdussStoken = stoken;
        mDeviceBdussSig = sig;
        getDeviceBduss();
    }

    /**
     * Posts the signed form and, on errno 0, stores the device token that step 6 includes.
     * Failures retry through message 4 up to getDeviceBdussRetryTimes, then go to onFail(2033),
     * which still advances to step 6.
     */
    private void getDeviceBduss() {
        Logger.d(TAG, "getDeviceBduss:deviceId:" + mResult.deviceId);

        FormBody body = new FormBody.Builder().add("BDUSS", mBduss)
                .add("STOKEN", mDeviceBdussStoken)
                .add("hostDeviceId", mResult.clientId + "|" + mResult.deviceId)
                .add("tpl", TPL_NAME)
                .add("appid", APP_ID)
                .add("sig", mDeviceBdussSig).build();
        Request request = buildRequest(com.baidu.dueros.common.Config.URL_GET_DEVICE_BDUSS, body);
        mHandler.removeMessages(4);
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e(TAG, "FAIL_IN_GET_DEVICE_BDUSS:" + e.getMessage());
                mHandler.sendMessageDelayed(mHandler.obtainMessage(4), RETRY_TIME_COLLEPSE);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Logger.i(TAG, "getDeviceBduss Response received");
                try {
                    Gson gson = new Gson();
                    DeviceBdussOutput deviceBdussOutput = gson.fromJson(result, DeviceBdussOutput.class);
                    if (deviceBdussOutput == null || deviceBdussOutput.getErrno() != 0) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(4), RETRY_TIME_COLLEPSE);
                        return;
                    }

                    Logger.i(TAG, "getDeviceBduss success");
                    mDeviceBduss = deviceBdussOutput.getBduss();
                    onSuccess(2032);
                    // State is 1001 here, so this call moves on to step 6 on the HTTP callback
                    // thread.
                    configStateMachine(3);
                } catch (Exception e) {
                    onFail(2033, "FAIL_IN_GET_DEVICE_BDUSS, Exception : " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void sendOauthResponse(String accessToken) {
        configSendMsgType11ForNewV5(accessToken);
    }

    /**
     * Sends the access token to the device on the status channel. The device's type 12 reply is
     * handled separately by the status thread.
     */
    private boolean configSendMsgType11ForNewV5(String accessToken) {
        mResponseIdFromApp++;
        reqMsg = DuerlinkMsg.getMsgType11NewV5ReqMsg(accessToken, mResponseIdFromApp);
        byte[] reqBytes = reqMsg.toBytes();
        Logger.i(TAG, "configSendMsgType11ForNewV5 reqMsg:" + ConverterUtils.bytesToHexString(reqBytes));
        try {
            if (!mLinkLayer.write(reqBytes, 0, reqBytes.length, ILinkLayer.Channel.StatusChannel)) {
                onFail(2067, "FAIL_IN_OAUTH_RESULT_SEND, write fail");
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            onFail(2067, "FAIL_IN_OAUTH_RESULT_SEND, IOException");
            return false;
        }
        onSuccess(2068);
        Logger.i(TAG, "configSendMsgType11ForNewV5 success");
        return true;
    }

    /**
     * Generic reply sent when a status-channel message has an unexpected type. It still consumes a
     * request id, so the next type 9 or 11 message carries a higher id.
     */
    private boolean configSendMsgType100ForNewV5() {
        mResponseIdFromApp++;
        reqMsg = DuerlinkMsg.getMsgType100NewV5ReqMsg();
        byte[] reqBytes = reqMsg.toBytes();
        Logger.i(TAG, "configSendMsgType100ForNewV5 reqMsg:" + ConverterUtils.bytesToHexString(reqBytes));
        try {
            if (!mLinkLayer.write(reqBytes, 0, reqBytes.length, ILinkLayer.Channel.StatusChannel)) {
                onFail(2065, "FAIL_IN_UNKNOWN_SEND, write fail");
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            onFail(2065, "FAIL_IN_UNKNOWN_SEND, IOException");
            return false;
        }
        onSuccess(2066);
        Logger.i(TAG, "configSendMsgType100ForNewV5 success");
        return true;
    }

    @Override
    public void setLinkLayer(ILinkLayer linkLayer) {
        this.mLinkLayer = linkLayer;
    }

    @Override
    public void getAvailableWIFI() {
        if (gettingWifiList) {
            onFail(2055, "正在拉取wifil列表...");
            Logger.e(TAG, "正在拉取wifil列表...");
            return;
        }
        gettingWifiList = true;
        flagGetWifiTimeout = false;
        mHandler.removeMessages(1);
        // Re-arms the 10 s timeout before the send, so a reply that never arrives produces a 2057
        // "request is time out" through onWifiList.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(1), GET_WIFI_LIST_TIMEOUT);
        if (!configSendMsgType9ForNewV5()) {
            mHandler.removeMessages(1);
        }
    }

    /**
     * On a failed or throwing write, gettingWifiList is reset so the caller can retry at once.
     * Success is reported as 2056 through both onWifiList and onStateChange; the list itself
     * arrives later as a type 10 message.
     */
    private boolean configSendMsgType9ForNewV5() {
        mResponseIdFromApp++;
        reqMsg = DuerlinkMsg.getMsgType9NewV5ReqMsg(mResponseIdFromApp);
        byte[] reqBytes = reqMsg.toBytes();
        Logger.i(TAG, "configSendMsgType9ForNewV5 reqMsg:" + ConverterUtils.bytesToHexString(reqBytes));
        try {
            if (!mLinkLayer.write(reqBytes, 0, reqBytes.length, ILinkLayer.Channel.StatusChannel)) {
                gettingWifiList = false;
                onFail(2055, "FAIL_IN_MSG_TYPE_9_RECEIVE_NEW_V5, write fail");
                if (mListener != null) {
                    mListener.onWifiList(2055, "FAIL_IN_MSG_TYPE_9_RECEIVE_NEW_V5, write fail", null, null);
                }
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            gettingWifiList = false;
            onFail(2055, "FAIL_IN_MSG_TYPE_9_RECEIVE_NEW_V5, IOException");
            if (mListener != null) {
                mListener.onWifiList(2055, "FAIL_IN_MSG_TYPE_9_RECEIVE_NEW_V5, write fail", null, null);
            }
            return false;
        }
        if (mListener != null) {
            mListener.onWifiList(2056, "configSendMsgType9ForNewV5 success", null, null);
        }
        onSuccess(2056);

        Logger.i(TAG, "configSendMsgType9ForNewV5 success");
        return true;
    }

    @Override
    public void bleConnect(String logId, final Listener listener) {
        // Without a listener nothing is set up, so the pipes, handler thread and HTTP client stay
        // null and a later startConfig would fail on them.
        if (listener == null) return;
        mListener = listener;
        mLinkLayer.config(mConfigListener);
        mLogId = logId;
        mCloseStream = false;
        initPipe();
        initConfigHandlerThread();
        // A new client is built for each connection. onDestroy cancels its queued and running
        // calls through the dispatcher.
        okHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS).build();
        dipbConfigThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long time = System.currentTimeMillis();
                    // Enforces at least 3000 ms between the last stop and a new connect; for
                    // example, a stop 1200 ms ago makes this thread sleep 1800 ms first.
                    if (time - WifiUtils.LAST_STOP_TIME < RETRY_TIME_COLLEPSE) {
                        Logger.e(TAG, "connect too fast ,wait to " + RETRY_TIME_COLLEPSE + "...");
                        Thread.sleep(RETRY_TIME_COLLEPSE - (time - WifiUtils.LAST_STOP_TIME));
                    }
                    Logger.i(TAG, "do connect...");
                    mLinkLayer.connect(new ILinkLayer.ConnectListener() {
                        @Override
                        public void onConnectionStateChange(int state, String deviceName, String message) {
                            if (!TextUtils.isEmpty(deviceName)) {
                                // startConfig needs deviceName. It is filled from any callback
                                // that carries a name, before the state switch.
                                mResult.deviceName = deviceName;
                            }
                            switch (state) {
                                case 9:
                                    mConnectState = 1;
                                    if (mListener != null) {
                                        mListener.receiveBleConnectionResponse(2004, message);
                                    }
                                    break;
                                case 1:
                                    mConnectState = 1;
                                    if (mListener != null) {
                                        mListener.receiveBleConnectionResponse(2004, message + ",当前配网状态：" + mConfigState);
                                    }
                                    break;
                                case 0:
                                    Logger.i(TAG, "connect!");
                                    try {
                                        // Pipes are connected only once the link is up. Data that
                                        // onRead writes earlier hits an unconnected
                                        // PipedOutputStream, which throws an IOException that is
                                        // logged and dropped.
                                        outputBuffer.connect(inputBuffer);
                                        outputBufferForNewCharactristc.connect(inputBufferForNewCharactristc);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // Starts the status-channel reader only after its pipe is
                                    // connected; a read on an unconnected PipedInputStream would
                                    // throw at once.
                                    initStatusThread();
                                    mConnectState = 0;
                                    if (mListener != null) {
                                        mListener.receiveBleConnectionResponse(2000, message);
                                    }
                                    break;
                                case 2:
                                    Logger.e(TAG, "connect failed!");
                                    mConnectState = 2;
                                    if (mListener != null) {
                                        mListener.receiveBleConnectionResponse(2001, message);
                                    }
                                    // A failed connect tears down the whole session, including the
                                    // handler thread, so bleConnect must be called again before
                                    // startConfig.
                                    stop();
                                    break;
                                default:
                                    Logger.i(TAG, "illegal mConfigState!");
                                    break;
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dipbConfigThread.start();
        // Keys are generated after the connect thread starts. configSendOnStep1 sends eccAppPubkey
        // later, and step 1 runs only after startConfig.
        ecc = Ecc.generateKeys();
        eccAppPubkey = ecc.publicKey;
    }

    @Override
    public void startConfig(final WifiConfiguration configuration, final String bduss, int version) {
        // A null configuration is only logged and the run continues; step 6 later reads SSID and
        // passphrase from it.
        if (configuration == null) {
            Logger.d(TAG, "can not config , configuration is null");
        }
        if (mConnectState == 2) {
            Logger.d(TAG, "can not config , state is : " + mConnectState);
            return;
        }
        // deviceName is set by the connect callback, so this returns early until the link has
        // reported at least once with a name.
        if (TextUtils.isEmpty(mResult.deviceName)) {
            Logger.d(TAG, "can not config , deviceName is empty ");
            return;
        }
        mConnectState = 0;
        this.mConfiguration = configuration;
        this.mBduss = bduss;
        mConfigVersion = (byte) version;
        // Resets per-run counters, so a second startConfig on the same connection begins again
        // from state 0 with three retries for each HTTP step.
        mResponseIdFromApp = 0;
        mConfigState = 0;
        getDeviceKeyRetryTimes = 3;
        bindSuccessRetryTimes = 3;
        getDeviceBdussRetryTimes = 3;
        reSendStep1Data = false;
        Logger.d(TAG, "startConfig , configVersion is : " + mConfigVersion);
        // Runs step 1 on the config handler thread, keeping the blocking pipe reads of later steps
        // off the caller's thread.
        sendTriggerToConfigHandler(0, mResult.deviceName);
    }

    @Override
    public void stop() {
        Logger.e(TAG, "Config.stop() ");

        // The 2003 notice goes out only while the link is still connected, so a stop triggered by
        // a failed connect does not send it.
        if (mListener != null && mLinkLayer.isConnected()) {
            mListener.receiveBleConnectionResponse(2003, "Config.stop,当前配网状态：" + mConfigState);
        }
        onDestroy();
        try {
            mLinkLayer.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pipe reads may return fewer bytes than asked, so this loops until all 8 header bytes are in.
     * A -1 means the writing end has closed; the short header then yields null.
     */
    private DuerlinkMsgHeader buildDuerlinkHeader(byte[] totalData, PipedInputStream buffer) throws IOException {
        int index = 0;
        while (index < 8) {
            int readCount = buffer.read(totalData, index, 8 - index);
            if (readCount == -1) {
                Logger.e(TAG, "读取Header : -1 ，通道内已无数据!");
                break;
            }
            index += readCount;

            // Keeps a hex copy of what has arrived so far, so a read timeout report for 2013, 2026
            // or 2043 can include the partial bytes. It is cleared once the header is complete.
            lastErrorHexMessage = ConverterUtils.bytesToHexString(Arrays.copyOf(totalData, index));
        }
        Logger.i(TAG, "读取header : " + index + "/8");
        if (index != 8) {
            Logger.e(TAG, "读取header : 长度异常");
            return null;
        }
        lastErrorHexMessage = null;
        return DuerlinkMsgHeader.fromBytes(Arrays.copyOf(totalData, 8));
    }

    /**
     * Reads the payload that follows the 8-byte header into the same buffer, so the final array is
     * the whole message as DuerlinkMsg.fromBytes expects.
     */
    private DuerlinkMsg buildDuerlinkMsg(byte[] totalData, DuerlinkMsgHeader h,
                                         PipedInputStream buffer) throws IOException {
        int totalLength = h.getTotalLength();
        int payloadLength = totalLength - 8;
        byte[] data = totalData;
        if (payloadLength > 0) {
            int index = 0;
            while (index < payloadLength) {
                // 头部描述的长度超过缓冲区时，随读取到的数据逐步扩大缓冲区
                if (8 + index >= data.length) {
                    data = Arrays.copyOf(data, (int) Math.min((long) totalLength, (long) data.length * 2));
                }
                // The read length is capped by totalLength, so bytes belonging to the next message
                // stay in the pipe for the next call.
                int readCount = buffer.read(data, 8 + index, Math.min(totalLength, data.length) - 8 - index);
                if (readCount == -1) {
                    Logger.e(TAG, "读取payload : 读到-1，通道内已无数据!");
                    break;
                }
                index += readCount;
                lastErrorHexMessage = ConverterUtils.bytesToHexString(Arrays.copyOf(data, index + 8));
            }
            Logger.e(TAG, "读取payload : " + index + "/" + payloadLength);
            if (index != payloadLength) {
                Logger.e(TAG, "读取payload : 剩余payload异常");
                return null;
            }
            Logger.i(TAG, "读取payload success!!!header.type:" + h.getType());
        }
        lastErrorHexMessage = null;
        // With a total length of exactly 8 there is no payload, and the message is built from the
        // header bytes alone.
        return DuerlinkMsg.fromBytes(Arrays.copyOf(data, totalLength));
    }

    /**
     * Reports directly to the listener on the calling thread, unlike onSuccess, which goes through
     * mHandler. The obtained Message only carries the code and is never sent.
     */
    private void onFail(int errorCode, String errorMessage) {
        //失败时回传给上层的状态码
        Message message = mHandler.obtainMessage(errorCode);
        mResult.errorMessage = errorMessage;
        message.obj = mResult;
        if (mListener != null) {
            if (needUploadErrorHexMessage(message.what)) {
                mResult.errorMessage = mResult.errorMessage + " hex:" + lastErrorHexMessage;
            }
            mListener.onStateChange(message.what, mResult);
        }
        // A device-token failure is not fatal: the machine advances from state 1001 to step 6. Any
        // other code below 2053, such as 2043, stops the session; codes from 2053 up, such as
        // 2057, are only reported.
        if (errorCode == 2033) {
            Logger.e(TAG, "FAIL_IN_GET_DEVICE_BDUSS , go to next step...");
            configStateMachine(3);
        } else if (errorCode < 2053) {
            stop();
        }
    }

    /**
     * Codes whose report gains the hex of the last partial read: the read failures of steps 1, 3
     * and 6.
     */
    private boolean needUploadErrorHexMessage(int errorCode) {
        return errorCode == 2013
                || errorCode == 2026
                || errorCode == 2043;
    }

    /**
     * The Cookie carries the app account's token from Account, not mBduss. The FormBody overload
     * is chosen at compile time for form posts and builds the same request.
     */
    private Request buildRequest(String url, RequestBody body) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.header("Cookie", "BDUSS=" + Account.getInstance().getBduss());
        requestBuilder.post(body);
        return requestBuilder.build();
    }

    private Request buildRequest(String url, FormBody body) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.header("Cookie", "BDUSS=" + Account.getInstance().getBduss());
        requestBuilder.post(body);
        return requestBuilder.build();
    }

    /**
     * Watchdog: a delayed message whose what is the failure code fires after the timeout unless
     * one of the exits below removes it. A timeout of 0, as the status thread uses, disables it.
     */
    private DuerlinkMsg readDuerlinkMsg(boolean isCommandChannel, long timeout, int errorCode) {
        if (timeout > 0) {
            mHandler.removeMessages(errorCode);
            Message message = mHandler.obtainMessage(errorCode);
            message.obj = createResult("Fail in read timeout");
            mHandler.sendMessageDelayed(message, timeout);
        }
        // 256 bytes covers the header and small messages; buildDuerlinkMsg enlarges the buffer
        // when the header declares more.
        byte[] totalData = new byte[256];
        try {
            DuerlinkMsgHeader h = buildDuerlinkHeader(totalData, isCommandChannel ? inputBuffer : inputBufferForNewCharactristc);
            // A declared total length below 8 cannot include the header, so it is treated like a
            // failed read.
            if (h == null || h.getTotalLength() < 8) {
                if (timeout > 0) {
                    mHandler.removeMessages(errorCode);
                }
                return null;
            }
            Logger.e(TAG, "读取消息 header读取成功,type:" + h.getType() + ":length:" + h.getTotalLength());
            DuerlinkMsg msg = buildDuerlinkMsg(totalData, h, isCommandChannel ? inputBuffer : inputBufferForNewCharactristc);
            if (timeout > 0) {
                mHandler.removeMessages(errorCode);
            }
            return msg;
        } catch (Exception e) {
            Logger.e(TAG, "读取消息 error:" + errorCode);
            if (timeout > 0) {
                mHandler.removeMessages(errorCode);
            }
            return null;
        }
    }

    /**
     * Posts the code to mHandler, whose default branch forwards it to onStateChange on the main
     * thread. Success codes are all at least 2000, so they never collide with timer messages 1 to
     * 4.
     */
    private void onSuccess(int successCode) {
        Logger.e(TAG, "onSuccess : " + successCode);
        Message message = mHandler.obtainMessage(successCode);
        mResult.errorMessage = "";
        message.obj = mResult;
        message.sendToTarget();
    }

    /**
     * Single thread that serialises link-layer events and startConfig triggers into
     * configStateMachine. Events from HTTP callbacks bypass it and call the state machine on their
     * own threads.
     */
    private void initConfigHandlerThread() {
        configHandlerThread = new HandlerThread("config-handler-thread");
        configHandlerThread.start();
        configHandler = new Handler(configHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                configStateMachine(msg.what);
            }
        };
    }

    /**
     * After onDestroy quits the thread, triggers are logged and dropped instead of being posted to
     * a dead looper.
     */
    private void sendTriggerToConfigHandler(final int event, final String json) {
        if (configHandlerThread.isAlive()) {
            Message msg = configHandler.obtainMessage(event);
            msg.obj = json;
            msg.sendToTarget();
        } else {
            Logger.i(TAG, "Could not send trigger, configHandlerThread has quit!");
        }
    }

    /**
     * Events: 0 starts or restarts step 1; 3 continues after a completed step; 4 follows a
     * completed write or a finished HTTP step; 5 is a read failure and is only logged; 6 is a
     * write failure. For example, with state 5, event 4 runs the step 3 receive.
     */
    private void configStateMachine(int event) {
        switch (event) {
            case 0:
                Logger.i(TAG, "start configSendOnStep1");
                mConfigState = 1;
                configSendOnStep1();
                break;
            case 3:
                if (mConfigState == 2) {
                    Logger.i(TAG, "start configSendOnStep2V5");
                    mConfigState = 3;
                    configSendOnStep2V5();
                } else if (mConfigState == 6) {
                    Logger.i(TAG, "start configSendOnStep4V5");
                    mConfigState = 8;
                    configSendOnStep4V5();
                } else if (mConfigState == 8) {
                    Logger.i(TAG, "start configSendOnStep5V5");
                    mConfigState = 10;
                    configSendOnStep5V5();
                } else if (mConfigState == 10) {
                    Logger.i(TAG, "start configSendOnStep5-1 V5");
                    mConfigState = 1001;
                    configSendOnStep5SubStep1();
                } else if (mConfigState == 1001) {
                    Logger.i(TAG, "start configSendOnStep6V5");
                    mConfigState = 11;
                    configSendOnStep6V5();
                }
                break;
            case 4:
                // Event 4 in state 1 means the step 1 write finished, so the reply is read now,
                // blocking this thread for up to 30 s.
                if (mConfigState == 1) {
                    mConfigState = 2;
                    Logger.i(TAG, "start configReceiveOnStep1");
                    configReceiveOnStep1();
                } else if (mConfigState == 3) {
                    Logger.i(TAG, "start configSendOnStep3V5");
                    mConfigState = 5;
                    configSendOnStep3V5();
                } else if (mConfigState == 5) {
                    Logger.i(TAG, "start configReceiveOnStep3V5");
                    mConfigState = 6;
                    configReceiveOnStep3V5();
                } else if (mConfigState == 11) {
                    Logger.i(TAG, "start configReceiveOnStep6V5");
                    mConfigState = 12;
                    configReceiveOnStep6V5();
                }

                break;
            case 5:
                Logger.i(TAG, "ILinkLayer.READ_FAILURE");
                break;
            case 6:
                // Maps the state at the time of the failure to a failure code: state 1 gives 2011,
                // 3 gives 2024, 5 gives 2041, all of which stop the session. State 11 only
                // releases a pending Wi-Fi list callback.
                if (mConfigState == 1) {
                    onFail(2011, "ILinkLayer.WRITE_FAILURE");
                } else if (mConfigState == 3) {
                    onFail(2024, "ILinkLayer.WRITE_FAILURE");
                } else if (mConfigState == 5) {
                    onFail(2041, "ILinkLayer.WRITE_FAILURE");
                } else if (mConfigState == 11) {
                    if (mListener != null) {
                        mListener.onWifiList(2055, "FAIL_IN_WIFI_LIST_RECEIVE, msg is null", null, null);
                    }
                }
                break;
            default:
                Logger.i(TAG, "unexpected event:" + event);
                break;
        }
    }

    /**
     * Builds a separate copy so the read-timeout message keeps its own errorMessage while the
     * shared mResult is rewritten by later steps.
     */
    private IConfig.Result createResult(String errorMessage) {
        IConfig.Result result = new IConfig.Result();
        result.deviceId = mResult.deviceId;
        result.deviceName = mResult.deviceName;
        result.clientId = mResult.clientId;
        result.version = mResult.version;
        result.errorMessage = errorMessage;
        return result;
    }

    /**
     * Loops on the status pipe with no timeout until mCloseStream is set, dispatching each
     * device-initiated message by type. Exceptions outside the per-read catch end the loop.
     */
    private void initStatusThread() {
        dipbStatusThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (!mCloseStream) {
                        Logger.e(TAG, "StatusThread start reading msg。。。");
                        DuerlinkMsg reqMsg = readDuerlinkMsg(false, 0, 0);
                        if (reqMsg == null) {
                            Logger.e(TAG, "StatusThread msg is null!");
                            // A failed read ends any Wi-Fi list request in progress, so
                            // getAvailableWIFI can be called again.
                            gettingWifiList = false;
                            continue;
                        }
                        Logger.e(TAG, "StatusThread msg received: " + reqMsg.getMsgType());
                        switch (reqMsg.getMsgType()) {
                            case 12:
                                configReceiveMsgType12ForNewV5(reqMsg);
                                break;
                            case 10:
                                gettingWifiList = false;
                                configReceiveMsgType10ForNewV5(reqMsg);
                                break;
                            case 7:
                                // Only a fully valid status report is acknowledged with type 8;
                                // the same pattern holds for type 13 and its type 14 reply.
                                if (configReceiveMsgType7ForNewV5(reqMsg)) {
                                    configSendMsgType8ForNewV5();
                                }
                                break;
                            case 100:
                                configReceiveMsgType100ForNewV5(reqMsg);
                                break;
                            case 13:
                                if (configReceiveMsgType13ForNewV5(reqMsg)) {
                                    configSendMsgType14ForNewV5();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dipbStatusThread.start();
    }

    /**
     * Creates unconnected pipe pairs; the connect callback links them, and doReSendStep1Data
     * replaces the command pair.
     */
    private void initPipe() {
        outputBuffer = new PipedOutputStream();
        inputBuffer = new PipedInputStream();
        outputBufferForNewCharactristc = new PipedOutputStream();
        inputBufferForNewCharactristc = new PipedInputStream();
    }

    /**
     * Receives the device's Wi-Fi failure log. Element 55 holds the text and element 51 the
     * response id that the type 14 acknowledgement echoes back.
     */
    private boolean configReceiveMsgType13ForNewV5(DuerlinkMsg reqMsg) {
        if (reqMsg == null) {
            Logger.e(TAG, "FAIL_IN:configReceiveMsgType13ForNewV5 msg == null");
            return false;
        }
        if (reqMsg.getMsgType() != 13) {
            Logger.e(TAG, "FAIL_IN:configReceiveMsgType13ForNewV5,wrong type");
            return false;
        }

        DuerlinkMsgElement element_wifi_fail_log = reqMsg.getElementByTag((byte) 55);
        if (element_wifi_fail_log == null || element_wifi_fail_log.getValue() == null) {
            Logger.e(TAG, "FAIL_IN:configReceiveMsgType13ForNewV5,element == null");
            return false;
        }
        String wifi_fail_log = new String(element_wifi_fail_log.getValue());
        Logger.e(TAG, "收到wifi-fail-log:" + new String(element_wifi_fail_log.getValue()));
        DuerlinkMsgElement responseIdElement = reqMsg.getElementByTag((byte) 51);
        if (responseIdElement == null) {
            Logger.e(TAG, "FAIL_IN:configReceiveMsgType13ForNewV5,parse msg-request-id error");
            return false;
        }

        mResponseIdFromDevice = responseIdElement.getValue();

        Logger.i(TAG, " configReceiveMsgType13ForNewV5 success");
        if (mListener != null) {
            // The log text travels in the errorMessage of code 2083 through the shared mResult.
            onSuccess(2083, wifi_fail_log);
        }
        return true;
    }

    /**
     * Like onSuccess, but sets errorMessage to the given text so the listener receives a payload
     * with the code.
     */
    private void onSuccess(int messageWhat, String s) {
        Logger.e(TAG, "onSuccess : " + messageWhat);
        Message message = mHandler.obtainMessage(messageWhat);
        mResult.errorMessage = s;
        message.obj = mResult;
        message.sendToTarget();
    }

    /**
     * Retry budgets for messages 2, 3 and 4 on mHandler. Each one allows three retries after the
     * first attempt; at 0 the next failure goes to onFail.
     */
    public int getDeviceKeyRetryTimes = 3;
    public int bindSuccessRetryTimes = 3;
    /**
     * When true, a failed step 1 reply triggers one full resend of step 1; doReSendStep1Data
     * clears it on use.
     */
    public boolean reSendStep1Data = false;
    public boolean gettingWifiList = false;
    /**
     * Set from element 54 of the step 1 reply; it decides whether step 5-1 fetches a device token
     * and step 6 includes it.
     */
    public boolean mIsSupportBduss = false;
    public int getDeviceBdussRetryTimes = 3;

    private void onDestroy() {
        // Unhooks mConfigListener first, so the link layer pushes no more data into pipes that are
        // about to be closed.
        if (mLinkLayer != null) mLinkLayer.removeConfig();
        // Zeroed so any retry message still delivered fails instead of issuing a new request.
        getDeviceKeyRetryTimes = 0;
        bindSuccessRetryTimes = 0;
        getDeviceBdussRetryTimes = 0;
        cancelAllHttpRequest();
        // Stops the status loop and makes mHandler drop queued reports; closing the pipes and
        // interrupting the threads below releases any blocked reads.
        mCloseStream = true;
        freeStream(inputBuffer);
        freeStream(outputBuffer);
        freeStream(inputBufferForNewCharactristc);
        freeStream(outputBufferForNewCharactristc);
        if (dipbConfigThread != null) dipbConfigThread.interrupt();
        gettingWifiList = false;
        if (dipbStatusThread != null) dipbStatusThread.interrupt();
        // quitSafely exists from API 18; older releases fall back to quit, which discards pending
        // messages.
        if (Build.VERSION.SDK_INT >= 18) {
            configHandlerThread.quitSafely();
        } else {
            configHandlerThread.quit();
        }
        if (configHandler != null) {
            configHandler.removeCallbacksAndMessages(null);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Cancels queued and running calls; each cancelled call reports through its onFailure
     * callback.
     */
    private void cancelAllHttpRequest() {
        if (okHttpClient != null && okHttpClient.dispatcher() != null) {
            okHttpClient.dispatcher().cancelAll();
        }
    }

    /**
     * Closing one pipe end must not stop teardown of the rest, so errors are only logged.
     */
    private void freeStream(Closeable stream) {
        try {
            if (stream != null) stream.close();
        } catch (IOException e) {
            Logger.e(TAG, "freeStream error:" + e.getMessage());
        }
    }

    // 链路层读写结果：读到的数据写入对应通道的管道，并把读写事件转给状态机
    public ILinkLayer.ConfigListener mConfigListener = new ILinkLayer.ConfigListener() {
        @Override
        public void onRead(ILinkLayer.Channel channel, int status, byte[] data) {
            // Status 3 is a successful read. The bytes are appended to the pipe for their channel;
            // they become whole messages only when a reader parses header and payload.
            switch (status) {
                case 3:
                    try {
                        if (data == null) {
                            Logger.e(TAG, "outputBuffer : null");
                            break;
                        }
                        if (channel == ILinkLayer.Channel.DipbChannel) {
                            outputBuffer.write(data);
                        } else {
                            outputBufferForNewCharactristc.write(data);
                        }
                        Logger.i(TAG, "READ_SUCCESS ：" + ConverterUtils.bytesToHexString(data));
                    } catch (IOException e) {
                        if (channel == ILinkLayer.Channel.DipbChannel) {
                            Logger.e(TAG, "dipb read exception : " + e.getMessage());
                        } else {
                            Logger.e(TAG, "status read exception : " + e.getMessage());
                        }
                        e.printStackTrace();
                    }
                    break;
                // Read failures only record state 5; configStateMachine logs event 5 without
                // failing the session.
                case 5:
                    Logger.e(TAG, "A read operation completed failed");
                    mConnectState = 5;
                    sendTriggerToConfigHandler(5, "");
                    break;
                default:
                    Logger.e(TAG, "illegal status!");
                    break;
            }
        }

        @Override
        public void onWrite(int status) {
            switch (status) {
                // Write completion moves the machine on (event 4); write failure (event 6) maps to
                // a failure code by the current state.
                case 4:
                    mConnectState = 4;
                    sendTriggerToConfigHandler(4, "");
                    break;
                case 6:
                    mConnectState = 6;
                    sendTriggerToConfigHandler(6, "");
                    break;
                default:
                    Logger.i(TAG, "illegal status!");
                    break;
            }
        }
    };

    /**
     * Runs on the main thread. What values 1 to 4 are the list timeout and the three HTTP retries;
     * every other value is a status code forwarded to the listener.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    gettingWifiList = false;
                    flagGetWifiTimeout = true;
                    if (mListener != null) {
                        mListener.onWifiList(2057, "request is time out", null, null);
                    }
                    break;
                // Retries run on the main thread. The 3000 ms delay between attempts was applied
                // when the message was posted.
                case 2:
                    if (getDeviceKeyRetryTimes < 1) {
                        onFail(2021, "http request retry error");
                        return;
                    }
                    getDeviceKeyRetryTimes--;
                    Logger.e(TAG, "retry get device key, retry times : " + getDeviceKeyRetryTimes);
                    configSendOnStep2V5();
                    break;
                case 3:
                    if (bindSuccessRetryTimes < 1) {
                        onFail(2031, "http request timeout");
                        return;
                    }
                    bindSuccessRetryTimes--;
                    Logger.d(TAG, "retry bind success, retry times : " + bindSuccessRetryTimes);
                    configSendOnStep4V5();
                    break;
                case 4:
                    if (getDeviceBdussRetryTimes < 1) {
                        onFail(2033, "http request timeout");
                        return;
                    }
                    getDeviceBdussRetryTimes--;
                    Logger.d(TAG, "retry get device bduss success, retry times : " + getDeviceBdussRetryTimes);
                    getDeviceBduss();
                    break;
                default:
                    // After stop the listener has already had its final report, so late success or
                    // timeout messages are discarded.
                    if (mListener == null || mCloseStream) {
                        Logger.e(TAG, "调用stop后 mHandler已被移除 防止重复上报");
                        return;
                    }
                    IConfig.Result result = (IConfig.Result) msg.obj;
                    // A read-timeout code for steps 1, 3 or 6 gains the hex of whatever partial
                    // message had arrived.
                    if (needUploadErrorHexMessage(msg.what) && result != null) {
                        result.errorMessage = result.errorMessage + " hex:" + lastErrorHexMessage;
                    }
                    mListener.onStateChange(msg.what, result);
                    break;
            }
        }
    };


    /**
     * Strips one pair of surrounding double quotes, as in a quoted SSID: "\"home\"" becomes home.
     * A value of length 2 or less is kept as it is, and null or empty gives "".
     */
    private String deleteQuotation(String raw) {
        if (TextUtils.isEmpty(raw)) return "";
        if (raw.length() > 2 && raw.charAt(0) == '"' && raw.charAt(raw.length() - 1) == '"') {
            raw = raw.substring(1, raw.length() - 1);
        }
        return raw;
    }

    /**
     * Returns a 32-byte digest of the string's default-charset bytes; the result is the key and IV
     * source for step 6.
     */
    private byte[] sha256(String cookie) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA256");
        return digest.digest(cookie.getBytes());
    }

    /* 确保调用该方法时，outputBuffer和inputBuffer都已经连接在一起
     * 同时必须初始化mResult.deviceName */
    private boolean configSendOnStep1() {
        // Sets the flag on a BleLinkLayer that configReceiveOnStep6V5 clears again, bracketing
        // steps 1 to 6.
        if (mLinkLayer instanceof BleLinkLayer) {
            ((BleLinkLayer) mLinkLayer).setFlagOnConfigStep1to6(true);
        }
        try {
            // Step 1 is sent with protocol version 2; the version the device reports back replaces
            // it for the rest of the session.
            DuerlinkMsg.setConfigWifiProtocolVersion((byte) 2);
            reqMsg = DuerlinkMsg.getVersionReqMsg();
            DuerlinkMsgElement pubkeyElement = DuerlinkMsgElement.getEccAppPubkeyElement(eccAppPubkey);
            reqMsg.appendElement(pubkeyElement);
            DuerlinkMsgElement logIdElement = DuerlinkMsgElement.getLogId(mLogId);
            reqMsg.appendElement(logIdElement);
            Logger.i(TAG, "获取版本号:" + ConverterUtils.bytesToHexString(reqMsg.toBytes()));
            byte[] dataPack = reqMsg.toBytes();
            if (!mLinkLayer.write(dataPack, 0, dataPack.length, ILinkLayer.Channel.DipbChannel)) return false;
            Logger.i(TAG, "configSendOnStep1: " + ConverterUtils.bytesToHexString(dataPack));
        } catch (Exception e) {
            onFail(2011, "IOException : " + e.getMessage());
            return false;
        }
        Logger.i(TAG, "configSendOnStep1 success");
        onSuccess(2010);
        return true;
    }

    private boolean configReceiveOnStep1() {
        respMsg = readDuerlinkMsg(true, READ_TIMEOUT_MILLIS, 2013);
        if (respMsg == null) {
            // Each failure first tries a single full resend of step 1. If that happens, the method
            // returns true without reporting, and event 0 restarts from state 1.
            if (doReSendStep1Data()) return true;
            onFail(2013, "respMsg == null");
            return false;
        }
        if (respMsg.getMsgType() != 2) {
            if (doReSendStep1Data()) return true;
            onFail(2013, "WRONG_VERSION_RESP " + ConverterUtils.bytesToHexString(respMsg.toBytes()));
            return false;
        }
        element = respMsg.getElementByTag((byte) 1);
        if (element == null) {
            if (doReSendStep1Data()) return true;
            onFail(2014, ConverterUtils.bytesToHexString(respMsg.toBytes()));
            return false;
        }
        // Only versions 2 and 5 are accepted. Only version 5 reads the identity and key elements;
        // with version 2 the run still continues to step 2.
        byte tempVersion = element.getValue()[0];
        if (tempVersion != 2 && tempVersion != 5) {
            if (doReSendStep1Data()) return true;
            onFail(2014, "version error : " + tempVersion);
            return false;
        }
        mResult.version = tempVersion;
        DuerlinkMsg.setConfigWifiProtocolVersion(tempVersion);

        if (mResult.version == 5) {
            // Elements 34, 35, 31, 32 and 33 are read without a null check, so a version 5 reply
            // must carry all of them.
            element = respMsg.getElementByTag((byte) 34);
            mResult.deviceId = new String(element.getValue());
            element = respMsg.getElementByTag((byte) 35);
            mResult.clientId = new String(element.getValue());
            element = respMsg.getElementByTag((byte) 31);
            random = element.getValue();
            element = respMsg.getElementByTag((byte) 32);
            deviceEccPubKey = element.getValue();
            element = respMsg.getElementByTag((byte) 33);
            eccDevicePubKey = element.getValue();
            // Uses exactly 32 bytes of the ECDH result: Arrays.copyOf truncates a longer secret
            // and zero-pads a shorter one, so the IV slice in step 3 always exists.
            sharedKey = Arrays.copyOf(ecc.ecdhExchange(eccDevicePubKey), 32);
            // Element 54 is optional JSON; when it is missing or does not parse, mIsSupportBduss
            // keeps its current value.
            element = respMsg.getElementByTag((byte) 54);
            if (element == null) {
                Logger.e(TAG, "get device bduss: element is null...");
            } else {
                String json = new String(element.getValue());
                if (TextUtils.isEmpty(json)) {
                    Logger.e(TAG, "get device bduss: element.getValue is null...");
                } else {
                    try {
                        DeviceExtraAbilityOutput deviceExtraAbilityOutput = new Gson().fromJson(json, DeviceExtraAbilityOutput.class);
                        if (deviceExtraAbilityOutput != null) {
                            mIsSupportBduss = deviceExtraAbilityOutput.isDb();
                        }
                    } catch (Exception e) {
                        Logger.e(TAG, "transform DeviceExtraAbilityOutput error...");
                    }
                }
            }
        }

        Logger.i(TAG, "configReceiveOnStep1 success");
        onSuccess(2012);
        // State is 2 here, so this starts the asynchronous step 2 request.
        configStateMachine(3);
        return true;
    }

    private boolean doReSendStep1Data() {
        if (reSendStep1Data) {
            Logger.e(TAG, "ReSendStep1Data...");
            reSendStep1Data = false;
            // Replaces the command pipe pair so bytes left over from the failed exchange cannot be
            // read as the next reply; only the status pipes are kept.
            freeStream(inputBuffer);
            freeStream(outputBuffer);
            inputBuffer = new PipedInputStream();
            outputBuffer = new PipedOutputStream();
            try {
                outputBuffer.connect(inputBuffer);
                sendTriggerToConfigHandler(0, mResult.deviceName);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }
}
