package com.baidu.dueros.libwebview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import cn.com.broadlink.blletasync.BLLetAsync;
import cn.com.broadlink.blletasync.callback.BLLetAsyncRequestCallbacker;
import cn.com.broadlink.blletasync.callback.DeviceConfigCallback;
import cn.com.broadlink.blletasync.callback.SubDeviceManagementCallback;

import com.baidu.dueros.common.Logger;
import com.baidu.dueros.common.NotProguard;
import com.baidu.dueros.common.permission.PermissionHelper;
import com.baidu.dueros.common.utils.ClickUtil;
import com.baidu.dueros.common.utils.MobileUtils;
import com.baidu.dueros.libdlp.DlpClient;
import com.baidu.dueros.libdlp.ILinkLayer;
import com.baidu.dueros.libdlp.ToServerOuterFactory;
import com.baidu.dueros.libdlp.bean.ToClientOuter;
import com.baidu.dueros.libdlp.bean.ToServerOuter;
import com.baidu.dueros.libdlp.bean.audioPlayer.PlaybackFinishedPayload;
import com.baidu.dueros.libdlp.bean.audioPlayer.PlaybackPausedPayload;
import com.baidu.dueros.libdlp.bean.audioPlayer.PlaybackResumedPayload;
import com.baidu.dueros.libdlp.bean.audioPlayer.PlaybackStartedPayload;
import com.baidu.dueros.libdlp.bean.audioPlayer.PlaybackStoppedPayload;
import com.baidu.dueros.libdlp.bean.audioPlayer.PlaybackStutterFinishedPayload;
import com.baidu.dueros.libdlp.bean.audioPlayer.PlaybackStutterStartedPayload;
import com.baidu.dueros.libdlp.bean.screen.RenderPlayerInfoPayload;
import com.czt.mp3recorder.MP3Recorder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Plays two roles at once. As a WebViewClient it sees page loads and URL navigation. As a
 * BridgeHandler it is the handler object registered for every name passed to
 * registerHandler(String), so those bridge calls end up in handler() below.
 */
public class BridgeWebViewClient extends WebViewClient implements BridgeHandler {

    public static final String TAG = "BridgeWebViewClient";
    // 动态申请权限的请求码
    public static final int PERMISSIONS_REQUEST_RECORD_AUDIO = 1;
    public static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 2;

    /**
     * Recording target file name, resolved against the external storage root.
     * onGotPermissionsForRecord builds this path for the recorder, and stopRecord rebuilds the
     * same path to read the MP3 back, so the two must stay equal.
     */
    public static final String TEMP_MP3_FILE = "test.mp3";

    // 场景控制 js 与 原生 通信方法
    /* 打开 web  js 传递参数举例：{"url":"XXXX"}
     */
    public static final String OPEN_WEBVIEW = "openWebView";
    // 关闭 Web
    public static final String CLOSE_WEBVIEW = "closeWebView";
    // 获取用户信息：return type {"APPID":"xxxx","CLIENT_ID":"xxxx","CUID":"xxxxx","device_id":"xxxx","device_type":"app","app_os":"android","app_version":"xxxx"}
    public static final String GET_USER_INFO = "getUserInfo";
    // 清除webView backStack
    public static final String CLEAR_HISTORY = "clearWebHistory";
    // 打开 URL
    public static final String OPEN_URL = "openurl";
    // 重新加载页面
    public static final String RELOAD = "reload";
    // 发送 DLP 消息
    public static final String SEND_DLP_MESSAGE = "sendCommand";
    // 向 Web 通知当前资源的ID
    public static final String NOTIFY_CURRENT_AUDIO_ID = "notifyCurrentAudioId";
    // 获取当前正在播放的资源的ID
    public static final String GET_CURRENT_AUDIO_ID = "getCurrentAudioId";
    // 打开 BL Web 页面
    public static final String OPEN_BL_WEBVIEW = "openBLWebView";
    // 开始录音
    public static final String START_RECORD = "startRecord";
    // 停止录音
    public static final String STOP_RECORD = "stopRecord";
    // 执行 http 请求
    public static final String DO_HTTP_REQUEST = "doHttpRequest";
    // 打开 Orvibo Web
    public static final String OPEN_ORVIBO_WEBVIEW = "openOrviboWebView";
    // 设置导航栏
    public static final String SET_NAV_BAR = "setNavBar";
    // 获取网络ssid
    public static final String GET_SSID = "getSSID";
    // 获取当前位置信息
    public static final String GET_LOCATIOIN = "getLocation";
    // 关闭当前界面
    public static final String FINISH_CURRENT_PAGE = "finishCurrentPage";
    // app退出
    public static final String NOTIFY_APP_QUIT = "notifyAppQuit";
    // 解绑
    public static final String UNBIND = "unbind";
    // 初始化sdk
    public static final String SDK_INIT = "sdkInit";
    // 卸载sdk
    public static final String SDK_DESTROY = "sdkDestroy";
    // 账号管理
    public static final String ACCOUNT_MANAGEMENT = "accountManagement";
    // 家庭管理
    public static final String FAMILY_MANAGEMENT = "familyManagement";
    // 产品管理
    public static final String PRODUCT_MANAGEMENT = "productManagement";
    // 红外
    public static final String IR_SERVICE = "iRService";
    // 自动配网
    public static final String DEVICE_CONFIG = "deviceConfig";
    // 设备控制
    public static final String DEVICE_CONTROL = "deviceControl";
    // 子设备管理
    public static final String SUB_DEVICE_MANAGEMENT = "subDeviceManagement";
    public static final String OPEN_XIAO_CONG = "openXiaoCong";
    // 刷新界面
    public static final String REFRESH_UI = "refreshUI";

    // 页面加载完成后注入的 js bridge 文件
    public final String toLoadJs = "WebViewJavascriptBridge.js";

    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, one day. doHttpRequest uses it for the connect, write
     * and read timeouts alike.
     */
    public static final long CONNECTION_TIMEOUT = 1000 * 60 * 60 * 24L;

    /**
     * Maps a bridge handler name to the handler that serves it. A later put under the same name
     * replaces the earlier handler. destroy sets this map to null, which is why lookups in
     * flushMessageQueue check for null first.
     */
    public Map<String, BridgeHandler> messageHandlers = new HashMap();
    /**
     * Pending callbacks for replies from the page, keyed either by the function name parsed from a
     * javascript: URL or by a JAVA_CB_ id made in doSend. Entries are removed once their reply is
     * handled.
     */
    public Map<String, CallBackFunction> responseCallbacks = new HashMap();
    /**
     * Serves bridge messages that arrive with an empty handler name.
     */
    public BridgeHandler defaultHandler = new DefaultHandler();
    /**
     * Buffer for outgoing messages until the first onPageFinished. From that point it is null, and
     * queueMessage dispatches straight away instead.
     */
    public List<Message> startupMessage = new ArrayList();

    /**
     * Callbacks waiting for a DLP write result, keyed by the exact ToServerOuter passed to
     * dlpClient.write. onWrite looks each one up by that same object.
     */
    public HashMap<ToServerOuter, CallBackFunction> sendDlpMessageHashMap = new HashMap<>();
    public DlpClient dlpClient;

    public Context context;
    /**
     * The bridge-capable WebView this client drives. It is used for loading, running JavaScript,
     * reading the current URL for the domain check, and opening new pages through
     * openWebViewCallBack.
     */
    public BridgeWebView webView;

    // 设备播放状态通知时比对的 token 与 audioId
    public String currentToken;
    /**
     * Set together with currentToken from a RenderPlayerInfo message. Playback events only notify
     * the page when their token equals currentToken.
     */
    public String currentAudioId;

    public String cuid;
    /**
     * Last known playing state, taken from the most recent playback event. sendCurrentAudioId maps
     * true to status 0 and false to status 1.
     */
    public boolean isPlaying;

    /**
     * Counter behind the JAVA_CB_ callback ids made in doSend. It is pre-incremented, so the first
     * id uses 1.
     */
    public long uniqueId = 0;

    public String originalUrl; //最初的url地址,用于js调用重新加载页面使用

    // 录音设备
    public MP3Recorder mRecorder = null;

    /**
     * Bound to the looper of the thread that constructs this client. The async BLLetAsync and
     * OkHttp callbacks post through it, so bridge replies run on that thread.
     */
    public Handler handler = new Handler(Looper.myLooper());

    public Listener listener;

    /**
     * Receives DLP traffic from the device once setDlpClient registers it, and stops after
     * closeWebView or finishCurrentPage unregisters it. onRead keeps currentToken, currentAudioId
     * and isPlaying current. onWrite completes pending sendDlpMessage callbacks.
     */
    public ILinkLayer.Listener layerListener = new ILinkLayer.Listener() {
        @Override
        public void onRead(ToClientOuter payload) {
            // Built on every read but used only to pretty-print the RenderPlayerInfo payload into
            // the log.
            Gson gson = new GsonBuilder()
                    .setPrettyPrinting()
                    .disableHtmlEscaping()
                    .create();
            // 监听设备状态，当前audioId
            if (payload.getToClient().getHeader().getNamespace().equals("dlp.audio_player")) {
                // PlaybackStarted, PlaybackResumed and PlaybackStutterFinished all set isPlaying
                // to true. Each casts the payload to its own payload type, so the cast has to
                // match the event name.
                if (payload.getToClient().getHeader().getName().equals("PlaybackStarted")) {
                    isPlaying = true;
                    PlaybackStartedPayload data = (PlaybackStartedPayload) payload.getToClient().getPayload();
                    // The page is told only about playback of the item it last saw rendered. For
                    // example, a Started event with token "t1" while currentToken is "t2" updates
                    // isPlaying but sends nothing.
                    if (null != data.getToken() && data.getToken().equals(currentToken) && null != currentAudioId) {
                        sendCurrentAudioId(currentAudioId, isPlaying);
                    }
                }
                if (payload.getToClient().getHeader().getName().equals("PlaybackResumed")) {
                    isPlaying = true;
                    PlaybackResumedPayload data = (PlaybackResumedPayload) payload.getToClient().getPayload();
                    if (null != data.getToken() && data.getToken().equals(currentToken) && null != currentAudioId) {
                        sendCurrentAudioId(currentAudioId, isPlaying);
                    }
                }
                if (payload.getToClient().getHeader().getName().equals("PlaybackStutterFinished")) {
                    isPlaying = true;
                    PlaybackStutterFinishedPayload data = (PlaybackStutterFinishedPayload) payload.getToClient().getPayload();
                    if (null != data.getToken() && data.getToken().equals(currentToken) && null != currentAudioId) {
                        sendCurrentAudioId(currentAudioId, isPlaying);
                    }
                }
                // 停止播放
                if (payload.getToClient().getHeader().getName().equals("PlaybackStopped")) {
                    // Stopped, Paused, Finished and StutterStarted clear isPlaying. They use the
                    // same token check as the playing events before notifying the page.
                    isPlaying = false;
                    PlaybackStoppedPayload data = (PlaybackStoppedPayload) payload.getToClient().getPayload();
                    if (null != data.getToken() && data.getToken().equals(currentToken) && null != currentAudioId) {
                        sendCurrentAudioId(currentAudioId, isPlaying);
                    }
                }
                // 暂停播放
                if (payload.getToClient().getHeader().getName().equals("PlaybackPaused")) {
                    isPlaying = false;
                    PlaybackPausedPayload data = (PlaybackPausedPayload) payload.getToClient().getPayload();
                    if (null != data.getToken() && data.getToken().equals(currentToken) && null != currentAudioId) {
                        sendCurrentAudioId(currentAudioId, isPlaying);
                    }
                }
                // 播放完成
                if (payload.getToClient().getHeader().getName().equals("PlaybackFinished")) {
                    isPlaying = false;
                    PlaybackFinishedPayload data = (PlaybackFinishedPayload) payload.getToClient().getPayload();
                    if (null != data.getToken() && data.getToken().equals(currentToken) && null != currentAudioId) {
                        sendCurrentAudioId(currentAudioId, isPlaying);
                    }
                }
                // 播放被打断
                if (payload.getToClient().getHeader().getName().equals("PlaybackStutterStarted")) {
                    isPlaying = false;
                    PlaybackStutterStartedPayload data = (PlaybackStutterStartedPayload) payload.getToClient().getPayload();
                    if (null != data.getToken() && data.getToken().equals(currentToken) && null != currentAudioId) {
                        sendCurrentAudioId(currentAudioId, isPlaying);
                    }
                }
            }

            // RenderPlayerInfo is the reply to the request that getCurrentAudioId writes. It is
            // also where the token used by the playback checks above comes from.
            if (payload.getToClient().getHeader().getNamespace().equals("dlp.screen")) {
                if (payload.getToClient().getHeader().getName().equals("RenderPlayerInfo")) {
                    RenderPlayerInfoPayload data = (RenderPlayerInfoPayload) payload.getToClient().getPayload();
                    currentToken = data.getToken();
                    currentAudioId = data.getAudioItemId();
                    // This notification is sent whenever a RenderPlayerInfo arrives, even with a
                    // null audio id, and it carries isPlaying as set by the last playback event.
                    sendCurrentAudioId(currentAudioId, isPlaying);
                    Logger.i(TAG, "接收消息payload： " + gson.toJson(data, RenderPlayerInfoPayload.class));
                }
            }
        }

        @Override
        public void onWrite(int rc, ToServerOuter payload) {
            // Looks up the callback stored by sendDlpMessage for this exact payload object. The
            // page receives {"status":0} when rc is 5 and {"status":-1} for any other rc. The
            // entry is removed only after the callback runs.
            final CallBackFunction cb = sendDlpMessageHashMap.get(payload);
            if (cb != null) {
                try {
                    // rc 为 5 时表示写入成功
                    cb.onCallBack(new JSONObject(rc == 5 ? "{\"status\":0}" : "{\"status\":-1}"));
                    sendDlpMessageHashMap.remove(payload);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onConnectionStateChange(int state) {
        }
    };

    /**
     * The context is later cast to Activity when a page is closed, so it must be an Activity.
     * webView must already be usable, because a JS interface is added and its original URL is read
     * here.
     */
    public BridgeWebViewClient(Context context, BridgeWebView webView) {
        this.context = context;
        this.webView = webView;
        // Config-defined functions are registered first. A name below that also appears in the
        // config then replaces the config handler, because registerHandler overwrites by name.
        registerHandler();
        registerHandler(OPEN_WEBVIEW);
        registerHandler(CLOSE_WEBVIEW);
        registerHandler(GET_USER_INFO);
        registerHandler(CLEAR_HISTORY);
        registerHandler(OPEN_URL);
        registerHandler(RELOAD);//重新加载当前页面
        registerHandler(SEND_DLP_MESSAGE);
        registerHandler(GET_CURRENT_AUDIO_ID);
        registerHandler(OPEN_BL_WEBVIEW);
        registerHandler(START_RECORD);
        registerHandler(STOP_RECORD);
        registerHandler(DO_HTTP_REQUEST);
        registerHandler(OPEN_ORVIBO_WEBVIEW);
        registerHandler(SET_NAV_BAR);
        registerHandler(GET_SSID);
        registerHandler(GET_LOCATIOIN);
        registerHandler(FINISH_CURRENT_PAGE);
        registerHandler(UNBIND);
        registerHandler(SDK_INIT);
        registerHandler(SDK_DESTROY);
        registerHandler(ACCOUNT_MANAGEMENT);
        registerHandler(FAMILY_MANAGEMENT);
        registerHandler(PRODUCT_MANAGEMENT);
        registerHandler(IR_SERVICE);
        registerHandler(DEVICE_CONFIG);
        registerHandler(DEVICE_CONTROL);
        registerHandler(SUB_DEVICE_MANAGEMENT);
        // 以 "HomemateApp" 为名注册 js 接口
        webView.addJavascriptInterface(new OrviboJsInterface(context, webView), "HomemateApp");
        // Seeds originalUrl, which reload falls back to. loadUrl(String) replaces it whenever a
        // non-empty URL is loaded.
        originalUrl = webView.getOriginalUrl();
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Cancelling aborts the load on any certificate error. No page is shown over an invalid
        // certificate, and shouldOverrideUrlLoading and onPageFinished bridge handling never run
        // for it.
        sslErrorHandler.cancel();
    }


    /**
     * After this, messageHandlers is null, so incoming bridge calls find no named handler.
     * responseCallbacks is only emptied and can still take new entries.
     */
    public void destroy() {
        if (messageHandlers != null) {
            messageHandlers.clear();
        }
        messageHandlers = null;
        if (responseCallbacks != null) {
            responseCallbacks.clear();
        }
    }

    public void setDlpClient(DlpClient client) {
        dlpClient = client;
        // The listener stays registered until closeWebView or finishCurrentPage removes it. client
        // must not be null.
        dlpClient.registerListener(layerListener);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setCuid(String id) {
        cuid = id;
    }

    // sdk 初始化时调用
    private void sdkInit(String data, CallBackFunction function) {
        // Replies synchronously with whatever string initialize returns for the raw JSON the page
        // passed.
        function.onCallBack(BLLetAsync.getInstance().initialize(context, data));
    }

    // sdk 卸载时调用
    private void sdkDestroy(String data, CallBackFunction function) {
        BLLetAsync.getInstance().sdkDestroy();
        // The reply is a fixed {"status":0} string that does not depend on what sdkDestroy did.
        function.onCallBack("{\"status\":0}");
    }

    // 账号管理
    private void accountManagement(String data, final CallBackFunction function) {
        // Expects {"action":...,"params":...}. optString turns a missing key into an empty string.
        // If data is not a JSON object, the exception is swallowed and the page gets no reply.
        try {
            JSONObject jsonObject = new JSONObject(data);
            String action = jsonObject.optString("action");
            String params = jsonObject.optString("params");
            BLLetAsync.getInstance().submitAccountRequest(action, params, new BLLetAsyncRequestCallbacker() {
                @Override
                public void onPostExecute(final String result) {
                    // The BLLetAsync result is handed to the page unchanged, on the thread that
                    // owns handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            function.onCallBack(result);
                        }
                    });
                }
            });
        } catch (Exception e) {

        }
    }

    // 家庭管理
    private void familyManagement(String data, final CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String action = jsonObject.optString("action");
            String params = jsonObject.optString("params");
            // Same action/params pattern as accountManagement, routed to the family request API.
            BLLetAsync.getInstance().submitFamilyRequest(action, params, new BLLetAsyncRequestCallbacker() {
                @Override
                public void onPostExecute(final String result) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            function.onCallBack(result);
                        }
                    });
                }
            });
        } catch (Exception e) {

        }
    }

    // 产品管理
    private void productManagement(String data, final CallBackFunction function) {
        try {
            // Same action/params pattern, routed to the product request API. A parse failure sends
            // no reply.
            JSONObject jsonObject = new JSONObject(data.toString());
            String action = jsonObject.optString("action");
            String params = jsonObject.optString("params");
            BLLetAsync.getInstance().submitProductRequest(action, params, new BLLetAsyncRequestCallbacker() {
                @Override
                public void onPostExecute(final String result) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            function.onCallBack(result);
                        }
                    });
                }
            });
        } catch (Exception e) {

        }
    }

    // 红外
    private void iRService(String data, final CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject(data.toString());
            String action = jsonObject.optString("action");
            String params = jsonObject.optString("params");
            // Same action/params pattern, routed to the infrared request API.
            BLLetAsync.getInstance().submitIRRequest(action, params, new BLLetAsyncRequestCallbacker() {
                @Override
                public void onPostExecute(final String result) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            function.onCallBack(result);
                        }
                    });
                }
            });
        } catch (Exception e) {

        }
    }

    // 设备配网
    private void deviceConfig(String data, final CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String action = jsonObject.optString("action");
            String params = jsonObject.optString("params");

            // Each configProgress call is forwarded to the same page callback, so the page may get
            // several replies for one deviceConfig request.
            BLLetAsync.getInstance().runDeviceConfig(action, params, new DeviceConfigCallback() {
                @Override
                public void configProgress(final String result) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            function.onCallBack(result);
                        }
                    });
                }
            });
        } catch (Exception e) {

        }
    }

    // 设备控制
    private void deviceControl(String data, final CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String action = jsonObject.optString("action");
            String params = jsonObject.optString("params");
            // Device control also needs the endpoint and sub-endpoint descriptors. Like action and
            // params, they are passed on as strings, and missing keys become empty strings.
            String endPointInfo = jsonObject.optString("endPointInfo");
            String subEndPointInfo = jsonObject.optString("subEndPointInfo");
            BLLetAsync.getInstance().submitDeviceControlRequest(action, endPointInfo, subEndPointInfo, params, new BLLetAsyncRequestCallbacker() {
                @Override
                public void onPostExecute(final String result) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            function.onCallBack(result);
                        }
                    });
                }
            });
        } catch (Exception e) {

        }
    }

    // 子设备管理
    private void subDeviceManagement(String data, final CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String action = jsonObject.optString("action");
            String params = jsonObject.optString("params");
            String endPointInfo = jsonObject.optString("endPointInfo");
            // Sub-device requests carry an endpoint descriptor but no sub-endpoint. Results go
            // back through handler like the others.
            BLLetAsync.getInstance().runSubDeviceManagement(action, endPointInfo, params, new SubDeviceManagementCallback() {
                @Override
                public void onPostExecute(final String result) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            function.onCallBack(result);
                        }
                    });
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 注册 JsFunctionManager 提供的所有 jsFunction 方法
     */
    private void registerHandler() {
        // Registers one handler per entry with a non-empty "name" in the function list from
        // JsFunctionManager. A null or empty list registers nothing. An entry that is not a JSON
        // object is skipped.
        JSONArray jsonArray = JsFunctionManager.getInstance().getJsFunctionArray(context);
        if (jsonArray == null || jsonArray.length() <= 0) {
            return;
        }
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            try {
                final JSONObject js = jsonArray.optJSONObject(i);
                if (js == null) {
                    continue;
                }
                final String functionName = js.optString("name");
                if (!TextUtils.isEmpty(functionName)) {
                    registerHandler(functionName, new BridgeHandler() {
                        @Override
                        public void handler(String data, Object handlerData, CallBackFunction function) {
                            try {
                                Logger.i(TAG, "Js调用NA " + functionName + "函数");
                                WebHandlerData webHandlerData = new WebHandlerData();
                                webHandlerData.setHandlerName(functionName);
                                webHandlerData.setData(handlerData);
                                webHandlerData.setFunction(function);
                                webHandlerData.setConfig(js);
                                webHandlerData.setPermission(js.optInt("permission"));
                                webHandlerData.setCurrentWebViewUrl(webView.getUrl());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 注册jsFunction方法
     *
     * @param handlerName handlerName
     */
    public void registerHandler(String handlerName) {
        // Routes the name to this object. Calls then pass through handler() for the domain check
        // and through jsHandler for the name-based dispatch.
        registerHandler(handlerName, this);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored, leaving any existing registration for the name in place.
        if (handler != null) {
            this.messageHandlers.put(handlerName, handler);
        }
    }

    public void loadUrl(String originalUrl) {
        // Empty or null URLs are ignored, so originalUrl keeps its previous value for reload.
        if (TextUtils.isEmpty(originalUrl)) {
            return;
        }

        this.originalUrl = originalUrl;
        webView.load(originalUrl);
    }

    public void loadUrl(String url, CallBackFunction function) {
        webView.loadUrl(url);
        if (responseCallbacks != null) {
            this.responseCallbacks.put(BridgeUtil.parseFunctionName(url), function);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Only the URL of the request is used to decide the outcome.
        final String url = request.getUrl().toString();
        Logger.i(TAG, "shouldOverrideUrlLoading " + url);
        // Two app deep-link schemes are handed to the system as ACTION_VIEW intents. true is
        // returned even when no app can open them, so the WebView never tries to load such a URL
        // itself.
        if (url.startsWith("weixin://") || url.startsWith("tmall://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                Logger.i(TAG, "deeplink引起的error: " + e.toString());
            }
            return true;
        }
        LoadingWebStatus loadingWebStatus = LoadingWebStatus.STATUS_UNKNOW;
        String decodeUrl = url;
        // Only URLs whose bridge JSON is still percent-encoded are decoded. A decoding error
        // leaves decodeUrl as the raw URL, and the prefix checks below then run on that.
        if (url.contains("%22handlerName%22%")) {
            try {
                decodeUrl = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (decodeUrl.startsWith("yy://return/")) {//返回值
            handlerReturnData(decodeUrl);
            loadingWebStatus = LoadingWebStatus.STATUS_TRUE;
        } else if (decodeUrl.startsWith("yy://")) {//js bridge 消息
            flushMessageQueue();
            loadingWebStatus = LoadingWebStatus.STATUS_TRUE;
        }

        if (LoadingWebStatus.STATUS_FALSE == loadingWebStatus) {
            return false;
        } else if (LoadingWebStatus.STATUS_TRUE == loadingWebStatus) {
            return true;
        }

        // Ordinary URLs fall through to the default WebViewClient behaviour.
        return super.shouldOverrideUrlLoading(view, url);
    }

    public void flushMessageQueue() {
        // Runs only on the main thread. Called from any other thread, it does nothing and the
        // page's queue is not fetched.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loadUrl("javascript:WebViewJavascriptBridge._fetchQueue();", new CallBackFunction() {

                @Override
                public void onCallBack(Object data) {
                    List<Message> list = null;
                    try {
                        // If the queue cannot be turned into messages, the whole batch is dropped.
                        list = Message.toArrayList(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        Message m = list.get(i);
                        String responseId = m.getResponseId();
                        // 是否是response  CallBackFunction
                        if (!TextUtils.isEmpty(responseId)) {
                            CallBackFunction function = null;
                            if (responseCallbacks != null) {
                                function = responseCallbacks.get(responseId);
                            }
                            Object responseData = m.getResponseData();
                            if (function != null) {
                                function.onCallBack(responseData);
                            }
                            if (responseCallbacks != null && responseCallbacks.size() > 0) {
                                responseCallbacks.remove(responseId);
                            }
                        } else {
                            // Without a responseId the message is a request from the page. If it
                            // has a callbackId, the reply is queued back with responseId set to
                            // that id. Otherwise the reply is discarded.
                            final String callbackId = m.getCallbackId();
                            CallBackFunction responseFunction;
                            if (!TextUtils.isEmpty(callbackId)) {    // js 端需要回调结果
                                responseFunction = new CallBackFunction() {
                                    @Override
                                    public void onCallBack(Object data) {
                                        Message responseMsg = new Message();
                                        responseMsg.setResponseId(callbackId);
                                        responseMsg.setResponseData(data);
                                        queueMessage(responseMsg);
                                    }
                                };
                            } else {
                                responseFunction = new CallBackFunction() {
                                    @Override
                                    public void onCallBack(Object data) {
                                        // do nothing
                                    }
                                };
                            }
                            // A named message with no registered handler, or one arriving after
                            // destroy, is silently ignored.
                            BridgeHandler handler;
                            if (!TextUtils.isEmpty(m.getHandlerName())) {
                                handler = messageHandlers != null ? messageHandlers.get(m.getHandlerName()) : null;
                            } else {
                                handler = defaultHandler;
                            }
                            if (handler != null) {
                                // The handler name is passed as the first argument, which is why
                                // handler() and jsHandler treat their data parameter as the
                                // function name.
                                handler.handler(m.getHandlerName(), m.getData(), responseFunction);
                            }
                        }
                    }
                }
            });
        }
    }

    private void handlerReturnData(String url) {
        // Splits the return URL into a function name and a data string. Nothing happens when no
        // callbacks are pending.
        String functionName = BridgeUtil.getFunctionFromReturnUrl(url);
        if (responseCallbacks == null || responseCallbacks.size() == 0) {
            Logger.i(TAG, "handlerReturnData null");
            return;
        }
        CallBackFunction f = responseCallbacks.get(functionName);
        String data = BridgeUtil.getDataFromReturnUrl(url);
        if (f != null) {
            Object response = null;
            try {
                // The data is parsed into a JSONObject, JSONArray or primitive by JSONTokener.
                // With empty data or a parse error, the callback receives null.
                if (!TextUtils.isEmpty(data)) {
                    JSONTokener jsonTokener = new JSONTokener(data);
                    Logger.i(TAG, "test: " + jsonTokener.toString());
                    response = jsonTokener.nextValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            f.onCallBack(response);
            if (responseCallbacks != null && responseCallbacks.size() > 0) {
                Logger.i(TAG, "handlerReturnData size > 0");
                responseCallbacks.remove(functionName);
            }
        }
    }

    private void queueMessage(Message m) {
        // Before the first onPageFinished, messages wait in startupMessage. After it, they are
        // sent at once.
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            dispatchMessage(m);
        }
    }


    private void dispatchMessage(Message m) {
        // A message whose JSON is {"handlerName":"x"} becomes
        // javascript:WebViewJavascriptBridge._handleMessageFromNative({"handlerName":"x"}). Off
        // the main thread, nothing is sent.
        String messageJson = m.toJson();
        String javascriptCommand =
                String.format("javascript:WebViewJavascriptBridge._handleMessageFromNative(%s);", messageJson);
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            BridgeUtil.executeJavaScript(webView, javascriptCommand);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The bridge script is injected before the buffered messages are sent, so
        // _handleMessageFromNative exists when they arrive.
        BridgeUtil.webViewLoadLocalJs(view, toLoadJs);

        if (startupMessage != null) {
            for (Message m : startupMessage) {
                dispatchMessage(m);
            }
            // Setting the buffer to null switches queueMessage to direct dispatch from now on.
            // Buffering does not come back for later page loads.
            startupMessage = null;
        }

        if (this.listener != null)
            this.listener.onPageFinished(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        if (this.listener != null)
            this.listener.onPageStarted(url);
    }


    @Override
    public void handler(String data, Object handlerData, final CallBackFunction function) {
        // Here data is the handler name and handlerData is the page's payload. A missing payload
        // becomes "{}" so that jsHandler's empty check still passes.
        if (null == handlerData) {
            handlerData = "{}";
        }
        // Calls are served only while the WebView shows the bundled error page or a page whose
        // host lies in one of two allowed domains. Any other page gets no reply at all.
        if (!isUrlLegal(webView.getUrl())) {
            return;
        }
        String jsData = handlerData.toString();
        // Unwraps an optional "content" field before dispatch, so {"content":{"url":"u"}} reaches
        // jsHandler as {"url":"u"}.
        jsData = parserCommand(jsData);
        Logger.i(TAG, "handlerName: " + data);
        jsHandler(data, jsData, function);
    }

    /**
     * A URL without a host, such as about:blank, is rejected. Host comparison ignores case.
     */
    private boolean isUrlLegal(String url) {
        if (null == url) {
            return false;
        }
        if (url.equals("file:///android_asset/web/error.html")) {
            return true;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return isHostInDomain(host, "baidu.com") || isHostInDomain(host, "ibroadlink.com");
    }

    private static boolean isHostInDomain(String host, String domain) {
        // Matches the domain itself or any subdomain. For "example.com", "m.example.com" matches,
        // while "notexample.com" does not because the check needs the leading dot.
        return host.equals(domain) || host.endsWith("." + domain);
    }

    public void jsHandler(String data, String json, CallBackFunction function) {
        try {
            // An empty payload ends the call with no reply. handler() turns a null payload into
            // "{}", so this mainly catches an empty unwrapped content.
            if (TextUtils.isEmpty(json)) {
                return;
            }
            // Names are compared exactly. A name that matches no branch returns without calling
            // the callback. Any exception thrown by a branch is caught below and only logged.
            if (CLEAR_HISTORY.equals(data)) {
                if (null != webView) {
                    webView.clearHistory();
                }
            } else if (OPEN_WEBVIEW.equals(data)) {
                // 打开 Web 使用 {"url":""}
                openWebView(json);
            } else if (OPEN_URL.equals(data)) {
                // 打开 url 使用 {"url":""}
                openWebView(json);
            } else if (CLOSE_WEBVIEW.equals(data)) {
                closeWebView();
            } else if (GET_USER_INFO.equals(data)) {
                // Replies with the JSON built by getUserInfoMap. Keys whose values are null may be
                // left out by JSONObject.
                getUserInfo(function);
            } else if (RELOAD.equals(data)) {
                reloadUrl();
            } else if (SEND_DLP_MESSAGE.equals(data)) {
                // The reply is sent later from onWrite, or at once with status -2 or -1.
                sendDlpMessage(json, function);
            } else if (GET_CURRENT_AUDIO_ID.equals(data)) {
                // The callback is not used. The answer reaches the page as a notifyCurrentAudioId
                // message once the device answers with RenderPlayerInfo.
                getCurrentAudioId();
            } else if (OPEN_BL_WEBVIEW.equals(data)) {
                // 使用 {"url":""}
                openBLWebView(json);
            } else if (START_RECORD.equals(data)) {
                // Asks for permissions first, and recording starts only once they are granted.
                startRecord(function);
            } else if (STOP_RECORD.equals(data)) {
                stopRecord(function);
            } else if (DO_HTTP_REQUEST.equals(data)) {
                doHttpRequest(json, function);
            } else if (OPEN_ORVIBO_WEBVIEW.equals(data)) {
                // 打开 Web 使用 {"url":""}
                openOrviboWebView(json);
            } else if (SET_NAV_BAR.equals(data)) {
                // 设置导航栏 使用 {"left":"","center":"","right":""}
                setNavBar(json, function);
            } else if (GET_SSID.equals(data)) {
                // 获取 ssid return  {"ssid":"","status":0}
                getSsid(json, function);
            } else if (GET_LOCATIOIN.equals(data)) {
                // 获取定位信息
                getLocation(json, function);
            } else if (FINISH_CURRENT_PAGE.equals(data)) {
                // 关闭当前 Web
                finishCurrentPage(json, function);
            } else if (UNBIND.equals(data)) {
                // 解绑
                unbind(json, function);
            } else if (SDK_INIT.equals(data)) {
                sdkInit(json, function);
            } else if (SDK_DESTROY.equals(data)) {
                sdkDestroy(json, function);
            } else if (ACCOUNT_MANAGEMENT.equals(data)) {
                accountManagement(json, function);
            } else if (FAMILY_MANAGEMENT.equals(data)) {
                familyManagement(json, function);
            } else if (PRODUCT_MANAGEMENT.equals(data)) {
                productManagement(json, function);
            } else if (IR_SERVICE.equals(data)) {
                iRService(json, function);
            } else if (DEVICE_CONFIG.equals(data)) {
                deviceConfig(json, function);
            } else if (DEVICE_CONTROL.equals(data)) {
                deviceControl(json, function);
            } else if (SUB_DEVICE_MANAGEMENT.equals(data)) {
                subDeviceManagement(json, function);
            }
        } catch (Exception e) {
            Logger.i(TAG, e.toString());
        }
    }

    /**
     * Reloads the last non-empty URL given to loadUrl, or the WebView's original URL from
     * construction. If that is empty, nothing happens.
     */
    private void reloadUrl() {
        loadUrl(originalUrl);
    }

    /**
     * 关闭当前 Web
     */
    private void closeWebView() {
        // The DLP listener is removed before the Activity finishes, so playback events no longer
        // reach this client.
        if (dlpClient != null) {
            dlpClient.unRegisterListener(layerListener);
        }
        // The cast requires the context to be an Activity. Otherwise it throws, and jsHandler
        // catches and logs the exception.
        if (context != null) {
            ((Activity) context).finish();
        }
    }

    //关闭当前页面
    private void finishCurrentPage(String json, CallBackFunction function) {
        try {
            if (dlpClient != null) {
                dlpClient.unRegisterListener(layerListener);
            }
            if (context != null) {
                ((Activity) context).finish();
            }
            // Reports success only after finish() was requested. If the cast fails, the exception
            // is swallowed and no reply is sent.
            function.onCallBack("{\"status\":0}");//status: 0-返回成功
        } catch (Exception e) {
        }
    }

    public void openOrviboWebView(String json) {
        // The same JSON shape {"url":...} and the same handling as openWebView.
        openWebView(json);
    }

    private void unbind(String json, CallBackFunction function) {
        // Replies {"status":0} without doing any other work.
        function.onCallBack("{\"status\":0}");//status: 0-返回成功
    }

    public void openWebView(String data) {
        // A call that ClickUtil reports as a fast repeat is dropped without a reply. A payload
        // lacking "url" also does nothing.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("url")) {
                String url = jsonObject.getString("url");
                // webview 中使用
                webView.openWebViewCallBack(url);
            }
        } catch (Exception e) {
            Logger.i(TAG, "openWebView::" + data + " e: " + e);
        }
    }


    // 向设备发送 LinkClicked 消息
    private void sendDlpMessage(String data, CallBackFunction function) {
        // Without a callback the message is not sent at all.
        if (null == function) {
            return;
        }
        // With no client, no device or no connection, the page gets {"status":-2}. A missing or
        // empty url gets {"status":-1}.
        if (null == dlpClient || null == dlpClient.getDevice() || !dlpClient.isConnected()) {
            Logger.i(TAG, "未与设备建立dlp连接");
            try {
                function.onCallBack(new JSONObject("{\"status\":-2}"));
            } catch (Exception e) {
            }
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            String url = jsonObject.optString("url");
            if (TextUtils.isEmpty(url)) {
                function.onCallBack(new JSONObject("{\"status\":-1}"));
                return;
            }
            // Only the url field is sent, as a LinkClicked message. The callback stays in
            // sendDlpMessageHashMap until onWrite reports the write result for this same message
            // object.
            ToServerOuter message = ToServerOuterFactory.Screen.LinkClicked(null, url);
            dlpClient.write(message);
            sendDlpMessageHashMap.put(message, function);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void sendCurrentAudioId(String audioId, boolean isPlaying) {
        try {
            // For audioId "a1" while playing, this builds {"status": 0,"audioItemId": "a1"}. The
            // id is inserted without escaping, so a quote in it makes the JSON invalid and the
            // notification is silently skipped.
            String content = "{\"status\": " + (isPlaying ? 0 : 1) + ",\"audioItemId\": \"" + audioId + "\"} ";
            // The callback only logs. It runs if the page answers, via the JAVA_CB_ id registered
            // in doSend.
            doSend(NOTIFY_CURRENT_AUDIO_ID, new JSONObject(content), new CallBackFunction() {
                @Override
                public void onCallBack(Object data) {
                    Logger.i(TAG, "sendCurrentAudioId success");
                }
            });
        } catch (JSONException e) {
        }

    }

    private void doSend(String handlerName, Object data, CallBackFunction callBack) {
        Message m = new Message();
        if (data != null) {
            m.setData(data);
        }
        if (callBack != null) {
            // The id joins the counter with the thread's CPU time in milliseconds. For example,
            // counter 3 with thread time 1500 gives "JAVA_CB_3_1500". The page echoes it back as
            // responseId, and flushMessageQueue uses it to find the callback.
            String callbackStr = String.format("JAVA_CB_%s", ++uniqueId + ("_" + SystemClock.currentThreadTimeMillis()));
            if (responseCallbacks != null) {
                responseCallbacks.put(callbackStr, callBack);
            }
            m.setCallbackId(callbackStr);
        }
        if (!TextUtils.isEmpty(handlerName)) {
            m.setHandlerName(handlerName);
        }
        queueMessage(m);
    }

    // 获取当前正在播放的音频的ID
    private void getCurrentAudioId() {
        // Without a connected client the request is dropped and the page hears nothing.
        if (dlpClient == null || !dlpClient.isConnected()) {
            Logger.i(TAG, "未与设备建立dlp连接");
            return;
        }

        // The answer arrives asynchronously as a RenderPlayerInfo message in layerListener.onRead.
        ToServerOuter rpi = ToServerOuterFactory.Screen.getRenderPlayerInfo();
        dlpClient.write(rpi);
    }

    // 截取命令中的 content
    public static String parserCommand(String data) {
        // Input that is not a JSON object makes getAsJsonObject throw. The exception is logged and
        // the original string is returned unchanged.
        try {
            JsonElement element = new JsonParser().parse(data);
            if (element != null) {
                JsonObject object = element.getAsJsonObject();

                if (object != null && object.has("content")) {
                    // toString keeps the JSON form, so a string content "abc" comes back with its
                    // quotes as "\"abc\"" rather than abc.
                    data = object.get("content").toString();
                }
            }
        } catch (Exception e) {
            Logger.i(TAG, "parserCommand : " + data + " e: " + e.toString());
        }
        return data;
    }

    // 获取用户信息
    private void getUserInfo(CallBackFunction function) {
        if (null == function) {
            return;
        }
        try {
            Map<String, String> params = getUserInfoMap();
            // The map keys become the reply's JSON fields, in the shape described for
            // GET_USER_INFO.
            JSONObject jsonObjectMap = new JSONObject(params);
            String userInfo = jsonObjectMap.toString();
            Logger.i(TAG, "getUserInfo: " + userInfo);
            function.onCallBack(userInfo);
        } catch (Exception e) {
            Logger.i(TAG, "getUserInfo e: " + e);
        }
    }

    /**
     * Client and device ids come from the connected DLP device when there is one. cuid comes from
     * setCuid. The app version is read from the context.
     */
    public Map<String, String> getUserInfoMap() {
        String appId;
        String clientId = null;
        String deviceId = null;
        if (null != dlpClient && null != dlpClient.getDevice()) {
            clientId = dlpClient.getDevice().getClientId();
            deviceId = dlpClient.getDevice().getDeviceId();
        }
        // Without a device, clientId is null and string concatenation gives "client_id_null".
        appId = "client_id_" + clientId;

        Map<String, String> params = new HashMap<>();
        params.put("APPID", appId);
        params.put("CLIENT_ID", clientId);
        params.put("CUID", cuid);
        params.put("device_id", deviceId);
        params.put("device_type", "app");
        params.put("app_os", "android");
        params.put("app_version", MobileUtils.getAppVersion(context));

        return params;
    }

    // 申请存储权限后打开 BL Web 页面
    private void openBLWebView(String json) {
        // The URL is opened only after external storage permission is confirmed. If the user
        // denies it, nothing happens and the page gets no reply.
        requestStoragePermissionsForBL(json);
    }

    // 通过实际开始录音检测是否具有录音权限
    public static boolean isHasRecordPermission() {
        // Probes at 44100 Hz, stereo, 16-bit PCM, using the smallest buffer the platform allows
        // for that format.
        int bufferSizeInBytes = 0;
        bufferSizeInBytes = AudioRecord.getMinBufferSize(44100,
                AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT,
                bufferSizeInBytes);
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // If recording did not actually start, the probe reports no permission. The recorder is
        // released on both paths so the microphone is not held.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.release();
            return false;
        }

        audioRecord.stop();
        audioRecord.release();
        return true;
    }

    private void requestRecordPermissions(final CallBackFunction callBack) {
        // Both the microphone and the storage permission are needed, because the MP3 is written to
        // external storage. If the user refuses, the page gets {"status":-1}.
        if (!PermissionHelper.hasPermission(context, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionHelper.requestPermission(context, PERMISSIONS_REQUEST_RECORD_AUDIO,
                    new String[]{Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    R.string.request_record_audio_permission, new PermissionHelper.Listener() {
                        @Override
                        public void onSucceed() {
                            onGotPermissionsForRecord(callBack);
                        }

                        @Override
                        public void onFailed() {
                            callBack.onCallBack(
                                    safeGetJsonObject(new GsonBuilder()
                                            .create()
                                            .toJson(new Response(-1)))
                            );
                        }
                    });
        } else {
            // vivo 手机单独检测录音权限
            if (Build.MANUFACTURER.equals("vivo")) {
                // On devices from one manufacturer, matched by exact name, granted permissions are
                // also checked with a real recording probe. If the probe fails, recording does not
                // start and the callback is not called.
                if (!isHasRecordPermission()) {
                    return;
                } else {
                    onGotPermissionsForRecord(callBack);
                }
            } else {
                onGotPermissionsForRecord(callBack);
            }
        }
    }

    private void requestStoragePermissionsForBL(final String data) {
        // Denial is not reported to the page. Only a grant leads on to opening the URL.
        if (!PermissionHelper.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionHelper.requestPermission(context, PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    R.string.request_storage_permission, new PermissionHelper.Listener() {
                        @Override
                        public void onSucceed() {
                            onGotStoragePermissionForBL(data);
                        }

                        @Override
                        public void onFailed() {

                        }
                    });
        } else {
            onGotStoragePermissionForBL(data);
        }
    }

    /**
     * Returns null for text that is not a JSON object, so callers may pass null to the page
     * callback.
     */
    private JSONObject safeGetJsonObject(String content) {
        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            Logger.i(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Starts recording and replies {"status":0}, or {"status":-1} if start throws IOException.
     */
    private void onGotPermissionsForRecord(CallBackFunction callBack) {
        if (null == callBack) {
            return;
        }
        // The recorder is created once and reused for later recordings, always writing to the same
        // file.
        if (null == mRecorder) {
            File mp3File = new File(Environment.getExternalStorageDirectory(), TEMP_MP3_FILE);
            mRecorder = new MP3Recorder(mp3File);
        }
        try {
            mRecorder.start();
            callBack.onCallBack(safeGetJsonObject(new GsonBuilder()
                    .create()
                    .toJson(new Response(0))));
        } catch (IOException e) {
            callBack.onCallBack(
                    safeGetJsonObject(new GsonBuilder()
                            .create()
                            .toJson(new Response(-1)))
            );
        }
    }

    private void onGotStoragePermissionForBL(String data) {
        // The same fast-repeat guard and {"url":...} handling as openWebView, run once storage
        // permission is held.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("url")) {
                String url = jsonObject.getString("url");
                // 打开web页面
                webView.openWebViewCallBack(url);
            }
        } catch (Exception e) {
            Logger.i(TAG, "openBLWebView:" + data + " e: " + e.toString());
        }
    }


    /**
     * The reply body for the recording calls. Gson leaves out null fields by default, so
     * Response(0) serializes as {"status":0}, and Response(0, d) adds "data".
     */
    @NotProguard
    private class Response {
        public int status;
        public String data;

        public String getData() {
            return data;
        }

        public int getStatus() {
            return status;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public Response(int status) {
            this.status = status;
        }

        public Response(int status, String data) {
            this.status = status;
            this.data = data;
        }

    }


    // startRecord 开始录音
    private void startRecord(final CallBackFunction function) {
        // Success, denial and start errors are all reported inside the permission flow.
        requestRecordPermissions(function);
    }

    // stopRecord 停止录音
    private void stopRecord(final CallBackFunction callBack) {
        if (null == callBack) {
            return;
        }
        // Without a recorder, meaning recording never started, the page gets no reply.
        if (null != mRecorder) {
            mRecorder.stop();
            File file = new File(Environment.getExternalStorageDirectory(), TEMP_MP3_FILE);
            FileInputStream inputFile = null;
            // The buffer is sized from the file length. The (int) cast assumes the recording fits
            // in an int-sized array.
            byte[] fileData = new byte[(int) file.length()];
            try {
                inputFile = new FileInputStream(file);
                inputFile.read(fileData);
                // NO_WRAP keeps the Base64 text on a single line, and disableHtmlEscaping keeps
                // characters such as = unescaped in the JSON reply.
                String base64Data = Base64.encodeToString(fileData, Base64.NO_WRAP);
                callBack.onCallBack(safeGetJsonObject(new GsonBuilder()
                        .disableHtmlEscaping()
                        .create()
                        .toJson(new Response(0, base64Data))));
            } catch (Exception e) {
                // Any read or encoding failure is reported as {"status":-1} instead of the data.
                callBack.onCallBack(
                        safeGetJsonObject(new GsonBuilder()
                                .create()
                                .toJson(new Response(-1)))
                );
            } finally {
                if (inputFile != null) {
                    try {
                        inputFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // doHttpRequest 代理 Web 发送请求， 参数说明：method, url, headers, body
    private void doHttpRequest(String data, final CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject(data);

            // Every field is optional here. method defaults to GET through Request.Builder. A
            // missing url makes url(null) throw, which the catch below reports as {"status":-1}.
            String method = jsonObject.has("method") ? jsonObject.getString("method")
                    : null;

            String url = jsonObject.has("url") ? jsonObject.getString("url") : null;

            JSONObject headers = jsonObject.has("headers") ? jsonObject
                    .getJSONObject("headers") : null;

            String body = jsonObject.has("body") ? jsonObject.getString("body") : null;

            Headers.Builder headersBuilder = new Headers.Builder();
            if (null != headers) {
                Iterator<String> headersIterator = headers.keys();
                while (headersIterator.hasNext()) {
                    String key = headersIterator.next();
                    // set replaces earlier values, so each header name carries exactly one value
                    // from the page's headers object.
                    headersBuilder.set(key, headers.getString(key));
                }
            }
            // A new client is built for each request, with retries turned off and one-day
            // timeouts.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(false)
                    .connectTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
                    .writeTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
                    .readTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS).build();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.headers(headersBuilder.build());

            // Only the exact string "POST" sends a body, as UTF-8 JSON. Any other method value,
            // such as "post" or "PUT", is sent as GET.
            if ("POST".equals(method)) {
                requestBuilder.post(
                        RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), body));

            }

            Request request = requestBuilder.build();
            // The request runs asynchronously. Both outcomes are posted through handler, so the
            // page callback runs on the thread that created this client.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("status", -1);
                                function.onCallBack(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final okhttp3.Response response) throws IOException {
                    // The body is read on OkHttp's callback thread before posting. Any HTTP
                    // status, including errors, is reported as status 0 with the body as a string.
                    final String responseBody = response.body().string();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("status", 0);
                                jsonObject.put("body", responseBody);
                                function.onCallBack(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            });
        } catch (Exception e) {
            Logger.i(TAG, "doHttpRequest: " + data + " e: " + e.toString());
            function.onCallBack(safeGetJsonObject("{\"status\":-1}"));
        }
    }

    // setNavBar 设置导航栏， 参数说明：left, center, right
    private void setNavBar(String data, CallBackFunction function) {
        // Once data parses as a JSON object, the reply is always {"status":0}. A parse error sends
        // no reply.
        try {
            JSONObject jsonObject = new JSONObject(data);
            String left = jsonObject.optString("left");
            String center = jsonObject.optString("center");
            String right = jsonObject.optString("right");

            function.onCallBack("{\"status\":0}");
        } catch (Exception e) {

        }
    }

    // getSsid 获取网络ssid
    private void getSsid(String data, CallBackFunction function) {
        try {
            // When Wi-Fi is not connected, or anything throws (for example, no network info), the
            // callback receives null instead of JSON.
            ConnectivityManager conManager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetworkInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (!wifiNetworkInfo.isConnected()) {
                function.onCallBack(null);
                return;
            }
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String ssid = "";
            if (null != wifiInfo) {
                ssid = wifiInfo.getSSID();
                // Drops the first and last characters, which for a quoted SSID turns "\"Home\""
                // into Home. An SSID shorter than two characters makes substring throw, and the
                // catch then replies null.
                ssid = ssid.substring(1, ssid.length() - 1);
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ssid", ssid);
            jsonObject.put("status", 0);
            function.onCallBack(jsonObject.toString());
        } catch (Exception e) {
            function.onCallBack(null);
        }
    }

    // getLocation 获取当前位置信息
    private void getLocation(String data, CallBackFunction function) {
        try {
            // Replies with a fixed location string and status 0, whatever data is passed.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("location", "中国");
            jsonObject.put("status", 0);
            function.onCallBack(jsonObject.toString());
        } catch (Exception e) {

        }
    }

    /**
     * Callbacks for the hosting screen about page progress. They are used only when set through
     * setListener.
     */
    interface Listener {
        void onPageStarted(String url);

        void onPageFinished(String url);

        void onReceivedError(String url, int errorCode, String description);
    }

    /**
     * 网页加载状态
     */
    public enum LoadingWebStatus {
        /**
         * Possible outcomes of shouldOverrideUrlLoading's bridge check: FALSE lets the WebView
         * load, TRUE consumes the URL, and UNKNOW defers to the default behaviour.
         */
        STATUS_FALSE,
        STATUS_TRUE,
        STATUS_UNKNOW
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // getErrorCode and getDescription need API 23, so on older versions the error is not
        // forwarded. The listener must be set beforehand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            listener
                    .onReceivedError(request.getUrl().toString(), error.getErrorCode(),
                            error.getDescription().toString());
        }
    }
}
