/*
 * Keeps a long-lived HTTP link to a remote server for one device and exposes it to a registered
 * listener as string reads, write results and connection-state codes. connect polls the
 * server-status endpoint every 2 s until the device reports online or the timeout runs out. It
 * then opens a streaming multipart request whose parts are either status records or to_client
 * messages, and each message is forwarded and acknowledged. A status of 0 reports state 0 and
 * starts a 30 s ping on the main-thread handler. Ping failures, stream close, parse failures and
 * error statuses all lead to disconnect (state 1) or teardown (state 2). registerListener must be
 * called before connect.
 */
package com.baidu.dueros.libdlp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.dueros.common.Config;
import com.baidu.dueros.common.Logger;
import com.baidu.dueros.libaccount.Account;
import com.baidu.dueros.libdlp.bean.Rawpayload;
import com.baidu.dueros.libdlp.bean.ToClientOuter;
import com.baidu.duer.net.result.ErrorResult;
import com.baidu.duer.net.utils.NetUtil;
import com.baidu.dueros.libscan.DeviceInfo;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RemoteDlpClientWithString implements ILinkLayerWithString {

    /**
     * Period in ms of the monitor runnable, which reposts itself after every poll.
     */
    public static final int SERVER_STATUS_INTERVAL = 5000;
    public static final String JSON = "application/json";
    public static final String TAG = "RemoteDlpClient";
    /**
     * Read once, when the class is initialised.
     */
    public static final String PING_URL = Config.returnPingUrl();
    public static final int PING_INTERVAL = 30000;
    /**
     * 86400000 ms is 24 hours; used as the connect, write and read timeout so the open downstream
     * stream is not cut off while idle.
     */
    public static final long CONNECTION_TIMEOUT = 86400000;
    public Runnable mMonitorServerStatusRunnable, mPingRunnable;
    /**
     * Shared 2000 ms delay for the server-status polls, the no-boundary reconnects and the status
     * -200 reconnect.
     */
    public static final int WAIT_SERVER_ONLINE_RETRY_INTERVAL = 2000;
    public Runnable waitServerOnlineRunnable;
    /**
     * All runnables run on the main thread, while OkHttp callbacks run on OkHttp's own threads, so
     * the flags below are touched from both.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Result of one server-status poll: onOnline fires only when the reply parses and its body
     * reports device_status true; errors and parse failures go to onOffline.
     */
    public interface IServerStatusListener {
        void onOnline();

        void onOffline();
    }

    public DeviceInfo mDevice;
    public String accessToken = null;
    public String mBduss;
    public String uuid = null;
    public OkHttpClient okHttpClient = null;
    public ILinkLayerWithString.Listener listener;
    /**
     * Set true only by state 0 and false by states 1 and 2; backs isConnected, which gates write.
     */
    public boolean flagOnIsConnected = false;
    /**
     * Current downstream response, kept so clear can close it from any thread.
     */
    public Response toClientResponse = null;
    public MultipartParser multipartParser = null;
    public static final String BEARER = "Bearer ";
    public static final String APPLICATION_JSON = "application/json; charset=UTF-8";
    /**
     * True from connect until disconnect; every asynchronous step checks it so callbacks arriving
     * after disconnect do nothing.
     */
    public boolean shouldConnect = false;
    /**
     * Makes state 0 reach the listener once per connect, even if the server sends several status-0
     * records.
     */
    public boolean shouldCallBack = false;
    /**
     * Milliseconds: the seconds passed to connect times 1000.
     */
    public int waitServerOnlineTimeout;
    public long connectStartTime;
    public IServerStatusListener waitServerOnlineListener;
    /**
     * Counts stream reopenings caused by a false parseStream result before state 0; reset by each
     * connect.
     */
    public int mRecvToClientRetryTimes;
    public final int MAX_RECV_RETRY_TIMES = 5;

    public RemoteDlpClientWithString(DeviceInfo device, String accessToken, String bduss, String uuid) {
        waitServerOnlineListener = new IServerStatusListener() {
            @Override
            public void onOnline() {
                // A poll that answers after disconnect must not reopen the stream.
                if (!shouldConnect) {
                    Logger.i(TAG, "onOnline should not Connect");
                    return;
                }
                recvToClient();
            }

            @Override
            public void onOffline() {
                // keep polling the server status until the connect timeout runs out
                if (System.currentTimeMillis() - connectStartTime < waitServerOnlineTimeout && shouldConnect) {
                    // connect(10), for example, gives 10000 ms, so polls repeat about every 2 s
                    // plus request time until that much time has passed since connect.
                    handler.postDelayed(waitServerOnlineRunnable, WAIT_SERVER_ONLINE_RETRY_INTERVAL);
                } else {
                    Logger.i(TAG, "waitServerOnlineListener timeout:" + waitServerOnlineTimeout);
                    // When the wait runs out, an established link is fully disconnected (state 1);
                    // otherwise state 2 reports the failure and cancels pending polls.
                    if (flagOnIsConnected) {
                        try {
                            disconnect();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else
                        onConnectionStateChange(2);
                }
            }
        };
        waitServerOnlineRunnable = new Runnable() {
            @Override
            public void run() {
                Logger.i(TAG, "waitServerOnlineListener retry");
                RemoteDlpClientWithString.this.getServerStatus(RemoteDlpClientWithString.this.waitServerOnlineListener);
            }
        };
        // Polls the server every 5 s and disconnects when it reports offline; the repost happens
        // right after the poll is enqueued, not after its answer.
        mMonitorServerStatusRunnable = new Runnable() {
            @Override
            public void run() {
                getServerStatus(new IServerStatusListener() {
                    @Override
                    public void onOnline() {

                    }

                    @Override
                    public void onOffline() {
                        try {
                            disconnect();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                handler.postDelayed(this, SERVER_STATUS_INTERVAL);
            }
        };
        // Sends one ping and schedules the next one 30 s later until stopPing removes it.
        mPingRunnable = new Runnable() {
            @Override
            public void run() {
                ping();
                handler.postDelayed(this, PING_INTERVAL);
            }
        };

        this.mDevice = device;
        this.accessToken = accessToken;
        this.mBduss = bduss;
        this.uuid = uuid;
        // With retries off, a dropped connection reaches onFailure directly instead of being
        // retried by OkHttp.
        okHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .connectTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
                .build();
    }

    private String getLogId() {
        // For example, a device id "abc" at 12345 ms gives "abc_12345", sent as the saiyalogid
        // header.
        return mDevice.getDeviceId() + "_" + System.currentTimeMillis();
    }

    @Override
    public void connect(int timeout) throws IOException {
        // A negative timeout is ignored silently; zero makes the first offline poll end the wait
        // at once.
        if (timeout < 0) {
            return;
        }
        // Without a listener no state could be reported, so connect does nothing.
        if (listener == null) {
            Logger.i(TAG, "没有添加listener");
            return;
        }
        Logger.i(TAG, "建立remoteDlp长连接");
        this.waitServerOnlineTimeout = timeout * 1000;
        this.connectStartTime = System.currentTimeMillis();
        // Each connect gets a fresh budget of 5 stream reopenings.
        mRecvToClientRetryTimes = 0;
        shouldConnect = true;
        shouldCallBack = true;
        getServerStatus(waitServerOnlineListener);
    }


    @Override
    public void disconnect() throws IOException {
        Logger.d(TAG, "disconnect");
        // The stream is closed first so the parser stops delivering parts before the flags change.
        clear();
        stopPing();
        // Cancels a pending status poll; the monitor runnable is removed only by state 2.
        handler.removeCallbacks(waitServerOnlineRunnable);
        shouldConnect = false;
        flagOnIsConnected = false;
        onConnectionStateChange(1);
    }

    /**
     * Synchronized because it runs on both the main thread and OkHttp threads. It closes the
     * stream and detaches the parser listener so no further parts reach this client, and repeated
     * calls are harmless.
     */
    private synchronized void clear() {
        if (toClientResponse != null) {
            try {
                toClientResponse.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (multipartParser != null) {
            multipartParser.removeMultipartParserListener();
            multipartParser = null;
        }
    }

    private void recvToClient() {
        // Drops any previous stream and parser before a reconnect opens a new one.
        clear();
        if (!shouldConnect) {
            Logger.i(TAG, "recvToClient should not Connect");
            return;
        }
        // No body, so buildRequest leaves this a GET; the support header is added to the usual
        // auth and device headers.
        Request toClientRequest = buildRequest(Config.returnRecvToClientUrl(), null)
                .newBuilder().header("support", "ACK")
                .build();
        Logger.i(TAG, "recvToClient Request; remoteDlpClient: " + RemoteDlpClientWithString.this.toString());
        okHttpClient.newCall(toClientRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onConnectionStateChange(2);
                Logger.i(TAG, "recvToClient onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Stored before the shouldConnect check so clear can close it in either case.
                toClientResponse = response;
                if (!shouldConnect) {
                    Logger.i(TAG, "onResponse should not Connect");
                    clear();
                    return;
                }
                Logger.i(TAG, "recvToClient onResponse: code=" + response.code() + " message=" + response.message());
                try {
                    multipartParser = new MultipartParser(getMultipartParserListener());
                    // Parts are delivered to the parser listener while the body is read on this
                    // OkHttp thread.
                    boolean isBoundaryEmpty = multipartParser.parseStream(response.body().byteStream(),
                            MultipartParser.getBoundary(response), 0);
                    // A false result while still unconnected reopens the stream after 2 s, up to 5
                    // times; the sixth false result reports state 2.
                    if (!isBoundaryEmpty && !isConnected()) {
                        if (mRecvToClientRetryTimes < MAX_RECV_RETRY_TIMES) {
                            Logger.e(TAG, "recvToClient Boundary is empty，retry request");
                            mRecvToClientRetryTimes++;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    recvToClient();
                                }
                            }, WAIT_SERVER_ONLINE_RETRY_INTERVAL);
                        } else {
                            onConnectionStateChange(2);
                        }
                    }
                } catch (Exception e) {
                    onConnectionStateChange(2);
                }
            }
        });
    }

    private MultipartParser.IMultipartParserListener getMultipartParserListener() {
        // Turns each multipart part into either a connection-status step or a message for the
        // listener.
        return new MultipartParser.IMultipartParserListener() {
            @Override
            public void onResponseBody(String payload) {
                Logger.i(TAG, "onResponseBody");
                Logger.i(TAG, "recvToClient IMultipartParserListener: " + toString());
                Logger.i(TAG, "recvToClient onResponseBody payload: " + payload);
                Logger.i(TAG, "remoteDlpClient: " + RemoteDlpClientWithString.this.toString());
                ToClientOuter toClientOuter;
                // Text before the to_client object is cut off so Gson gets pure JSON:
                // "xx{\"to_client\":…}" becomes "{\"to_client\":…}".
                if (payload.contains("{\"to_client\":")) {
                    Logger.i(TAG, "payload.contains to_client ");
                    payload = payload.substring(payload.indexOf("{\"to_client\":"));
                } else {
                    try {
                        // status 0: connection established, -200: retry later, anything else: disconnect
                        if (payload.contains("{\"status\":")) {
                            Logger.i(TAG, "payload.contains status ");
                            Rawpayload rawpayload = (new Gson()).fromJson(payload, Rawpayload.class);
                            if (rawpayload.getStatus() == 0) {
                                if (shouldCallBack) {
                                    onConnectionStateChange(0);
                                    shouldCallBack = false;
                                }
                                Logger.i(TAG, "rawPayload.getStatus() == 0");
                                return;
                            } else if (rawpayload.getStatus() == -200) {
                                Logger.i(TAG, "rawPayload.getStatus() == -200");
                                // This reconnect does not count against the 5-retry budget, so
                                // repeated -200 statuses keep reopening the stream.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        recvToClient();
                                    }
                                }, WAIT_SERVER_ONLINE_RETRY_INTERVAL);
                                return;
                            } else {
                                Logger.i(TAG, "rawPayload.getStatus()不等于-200和0");
                                Logger.e(TAG, "recvToClient error , payload : " + payload);
                                disconnect();
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                toClientOuter = (new Gson()).fromJson(payload, ToClientOuter.class);
                Logger.i(TAG, "recvToClient toClientOuter==null " + (toClientOuter == null ? "true" : "false"));
                Logger.i(TAG, "recvToClient toClientOuter: " + payload);
                // Only payloads with a to_client object reach the listener, and each one is
                // acknowledged by its header's messageId after onRead.
                if (toClientOuter != null && toClientOuter.getToClient() != null) {
                    onRead(payload);
                    pushACK(toClientOuter.getToClient().getHeader().getMessageId());
                }
            }

            @Override
            public void onParseFailed(String errorMessage) {
                Logger.i(TAG, "onParseFailed: " + errorMessage + ", isConnected : " + isConnected());
                if (RemoteDlpClientWithString.this.isConnected()) {
                    try {
                        disconnect();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onClose() {
                Logger.i(TAG, "onClose");
                try {
                    disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * State 0 starts the ping and marks the link connected, 1 only clears the flag, and 2 closes
     * the stream and stops monitor, ping and polls. The listener, if still registered, is then
     * notified for every value.
     */
    private void onConnectionStateChange(int connectionState) {
        Logger.e(TAG, "onConnectionStateChange : " + connectionState);
        switch (connectionState) {
            case 0:
                startPing();
                flagOnIsConnected = true;
                break;
            case 1:
                flagOnIsConnected = false;
                break;
            case 2:
                clear();
                stopMonitorServerStatus();
                stopPing();
                handler.removeCallbacks(waitServerOnlineRunnable);
                flagOnIsConnected = false;
                break;
            default:
                Logger.i(TAG, "无法识别的状态");
        }
        Listener currentListener = listener;
        if (currentListener != null) {
            currentListener.onConnectionStateChange(connectionState);
        }
    }

    private void onRead(String data) {
        Logger.i(TAG, "onRead data");
        listener.onRead(data);
    }

    /**
     * Code 5 is sent when the server answers 204; code 6 for any other answer, a network failure
     * or a write while not connected.
     */
    private void onWrite(int code, String data) {
        listener.onWrite(code, data);
    }

    private Request buildRequest(String url, RequestBody body) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        // The bearer token is used only when the account has no BDUSS and a token was given;
        // otherwise the device's client id identifies the caller.
        if (!isLogin() && accessToken != null) {
            requestBuilder.header("authorization", BEARER + accessToken);
        } else {
            requestBuilder.header("client_id", mDevice.getClientId());
        }
        requestBuilder.header("dueros-device-id", mDevice.getDeviceId());
        requestBuilder.header("uuid", uuid);
        requestBuilder.header("saiyalogid", getLogId());
        // The constructor's BDUSS takes priority, and the account's value is the fallback when it
        // is empty.
        requestBuilder.header("cookie", "BDUSS=" + (TextUtils.isEmpty(mBduss) ? Account.getInstance().getBduss() : mBduss));
        // Requests without a body stay GET, OkHttp's default.
        if (body != null) {
            requestBuilder.post(body);
        }
        return requestBuilder.build();
    }

    private void getServerStatus(final IServerStatusListener serverStatusListener) {
        // Adapts the raw callback: a missing body or device_status false counts as offline, just
        // like an error.
        getServerStatus(new IResponseWithParamCallback<ServerStatus>() {
            @Override
            public void onError(long code, String msg) {
                // The parse-error constants are logged whatever the actual error code was.
                Logger.i(TAG, "ErrorResult.TYPE_PASE_ERROR.getCode()=" + ErrorResult.TYPE_PASE_ERROR.getCode()
                        + " ErrorResult.TYPE_PASE_ERROR.getMsg()=" + ErrorResult.TYPE_PASE_ERROR.getMsg());
                serverStatusListener.onOffline();
            }

            @Override
            public void onSuccess(ServerStatus serverStatus) {
                if (serverStatus != null && serverStatus.getDeviceStatus()) {
                    serverStatusListener.onOnline();
                } else {
                    serverStatusListener.onOffline();
                }
            }
        });
    }

    /**
     * A null callback skips the request entirely.
     */
    private void getServerStatus(final IResponseWithParamCallback<ServerStatus> callback) {
        if (callback == null) {
            return;
        }
        Request request = buildRequest(Config.returnServerStatusUrl(), null);
        Logger.i(TAG, "ServerStatus Request");
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                ErrorResult errorResult = NetUtil.getErrorCodeAndMsg(e);
                Logger.i(TAG, "errorResult.getCode()=" + errorResult.getCode() + " errorResult.getMsg()=" + errorResult.getMsg());
                if (callback != null) {
                    callback.onError(errorResult.getCode(), errorResult.getMsg());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read here, which also releases the response.
                String body = response.body().string();
                Logger.i(TAG, "ServerStatus Response: " + body);
                try {
                    ServerStatus serverStatus = (new Gson()).fromJson(body, ServerStatus.class);
                    if (callback != null) {
                        callback.onSuccess(serverStatus);
                    }
                } catch (Exception e) {
                    // A reply that Gson cannot parse is reported through onError with the
                    // parse-error code.
                    Logger.i(TAG, body.toString() + e.toString());
                    if (callback != null) {
                        callback.onError(ErrorResult.TYPE_PASE_ERROR.getCode(), ErrorResult.TYPE_PASE_ERROR.getMsg());
                    }
                }

            }
        });
    }

    @Override
    public boolean isConnected() {
        return flagOnIsConnected;
    }

    @Override
    public void registerListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void unRegisterListener(Listener listener) {
        // Clears the listener whatever argument is passed.
        this.listener = null;
    }

    @Override
    public String write(final String data) {
        if (isConnected()) {
            sendToServer(data);
        } else {
            Logger.i(TAG, "dlp连接已断开");
            onWrite(6, data);
        }
        return data;
    }

    public boolean isLogin() {
        // Logged in means the shared account holds a non-empty BDUSS; this decides which auth
        // header buildRequest adds.
        return !TextUtils.isEmpty(Account.getInstance().getBduss());
    }

    private void startMonitorServerStatus() {
        handler.post(mMonitorServerStatusRunnable);
    }

    private void stopMonitorServerStatus() {
        handler.removeCallbacks(mMonitorServerStatusRunnable);
    }

    /**
     * Fire-and-forget: the messageId is appended to the URL as given, and a failed acknowledgement
     * is only logged, not retried.
     */
    private void pushACK(String messageId) {
        Logger.i(TAG, "pushACK messageId:" + messageId);
        Request request = buildRequest(Config.returnPushAckUrl() + "?messageId=" + messageId, null);
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.i(TAG, "pushACK onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.i(TAG, "pushACK onResponse: code=" + response.code() + " message=" + response.message());
                response.close();
            }
        });
    }

    /**
     * A network failure disconnects at once. An HTTP 400 with a non-empty body disconnects only
     * when its JSON status is the string "-201", and every other answer is ignored.
     */
    private void ping() {
        Request request = buildRequest(RemoteDlpClientWithString.PING_URL, null);
        Logger.i(TAG, "ping Request ");
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                try {
                    disconnect();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                Logger.i(TAG, "ping onResponse: code=" + response.code() + " body=" + body);
                if (response.code() == 400 && !TextUtils.isEmpty(body)) {
                    Logger.e(TAG, "ping failed, notify disconnect : " + body);
                    PingStatus pingStatus = (new Gson()).fromJson(body, PingStatus.class);
                    if (TextUtils.equals(pingStatus.getStatus(), "-201")) {
                        disconnect();
                    }
                }

            }
        });
    }

    private void startPing() {
        // Posting without delay sends the first ping immediately after state 0, then every 30 s.
        handler.post(mPingRunnable);
    }

    private void stopPing() {
        handler.removeCallbacks(mPingRunnable);
    }

    /**
     * Each write is a separate POST of the JSON string; 204 is treated as success.
     */
    public void sendToServer(final String data) {
        final RequestBody body = RequestBody.create(MediaType.parse(APPLICATION_JSON), data);
        final Request request = buildRequest(Config.returnSendToServerUrl(), body);
        Logger.i(TAG, "sendToServer data: " + data);
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.i(TAG, "sendToServer: " + e.getMessage());
                onWrite(6, data);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.i(TAG, "sendToServer response: " + response.toString());
                // Reading the body for the log also consumes and closes the response.
                Logger.i(TAG, "sendToServer response body: " + response.body().string());
                if (response.code() == 204) {
                    onWrite(5, data);
                } else {
                    onWrite(6, data);
                }
            }
        });
    }

}
