/*
 * Keeps one TCP long connection to a LAN device that speaks the DLP framing, and delivers decoded
 * messages to a registered Listener. connect either uses the device's known ip, port and
 * encryption mode, or first runs a LAN scan for the device id. startDlpConnect then starts three
 * threads that share mSocket and mIsRunning: a connect thread that retries within a shrinking
 * deadline and then sends heartbeats and watches for timeout, a receive thread that parses frames,
 * and a send thread that drains mSendQueue. write() passes each message through a HandlerThread
 * into that queue. Failure or disconnect clears mIsRunning and tears down the threads and socket
 * on the main looper, reporting state 2 or 1 to the listener.
 */
package com.baidu.dueros.libdlp;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.dueros.common.Logger;
import com.baidu.dueros.common.utils.TcpCommonUtils;
import com.baidu.dueros.common.utils.ThreadUtils;
import com.baidu.dueros.libdlp.bean.DlpMessage;
import com.baidu.dueros.libdlp.bean.DlpMessageHeader;
import com.baidu.dueros.libdlp.bean.ToClientOuter;
import com.baidu.dueros.libdlp.bean.ToServerOuter;
import com.baidu.dueros.libscan.DeviceInfo;
import com.baidu.dueros.libscan.IScanner;
import com.baidu.dueros.libscan.LanScanner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 建立dlp长连接
 *
 * 扫描局域网，确定已联网的确定设备，确定设备的地址
 */
public class LocalDlpClient implements ILinkLayer {
    public static final String TAG = "LocalDlpClient";
    /**
     * Limit for a single Socket.connect attempt; the overall retry budget is
     * SOCKET_CONNECT_TIMEOUT.
     */
    public static final int SOCKET_CONNECT_TIMEOUT_ONCE = 5000;// ms
    /**
     * Any decoded frame refreshes the timer, so with a 5000 ms heartbeat this is roughly two
     * heartbeat periods without traffic.
     */
    public static final int HEARTBEAT_TIMEOUT = 10000; // ms
    /**
     * Pause between connect retries and after send or receive errors.
     */
    public static final int COMMON_INTERVAL = 100;
    // 发包线程 阻塞查放入seq的阻塞队列超时时间
    public static final int BLOCKING_QUEUE_OFFER_TIMEOUT = 1000;

    /**
     * Overall connect budget: connect() sets it to timeout seconds times 1000, and startDlpConnect
     * subtracts the time already spent. For example, timeout 18 with a 3 s scan leaves 15000 ms.
     */
    public int SOCKET_CONNECT_TIMEOUT = 18 * 1000; // ms 这个值会随时间减小

    /**
     * Becomes true when state 0 is reported and false on disconnect or failure; isConnected() and
     * write() read it.
     */
    public boolean flagOnIsConnected = false;

    public Context mContext;
    public String mServerIp;
    public int mServerPort;
    /**
     * Taken in connect() so startDlpConnect can subtract the time spent scanning from the connect
     * budget.
     */
    public long startTimeInMillis;// ms
    public DeviceInfo mDevice;
    public Thread mConnectThread;
    public Socket mSocket;

    public static final int DEFAULT_HEARTBEAT_INTERVAL = 5000; // ms,默认5s
    public byte[] mHeartBeatReqData;

    // 心跳超时的计时
    public long mLastHeartBeatTimestamp;

    /**
     * Receives state changes, decoded messages and write results; onRead and onWrite call it
     * directly.
     */
    public Listener listener;

    // dlp长连接线程相关
    public volatile boolean mIsRunning = false;
    /**
     * Copied from the device in startDlpConnect and passed to getToServerMsg for every outgoing
     * message.
     */
    public byte mDlpEncryptMode;
    /**
     * Starting size of the receive buffer; the receive thread replaces it with a larger copy when
     * a frame does not fit.
     */
    public static final int BUFFER_SIZE = 1024 * 64;
    /**
     * Holds at most 20 entries. The handler thread waits up to BLOCKING_QUEUE_OFFER_TIMEOUT for
     * room, and otherwise reports status 6.
     */
    public BlockingQueue<ToServerOuter> mSendQueue = new ArrayBlockingQueue<ToServerOuter>(20);
    /**
     * Teardown from disconnect and from connection failure is posted here, so it runs on the main
     * thread rather than on the caller's thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by outgoing encoding and incoming decoding; setKey writes at most its first 16 bytes.
     */
    public byte[] mKey = new byte[16];
    public LanScanner mLanScanner;
    public HandlerThread sendMessageHandlerThread;
    /**
     * Created only after the socket connects; write() posts outgoing messages to it.
     */
    public Handler sendMessageHandler;
    public Thread mSendThread;
    public Thread mReceiveThread;


    public LocalDlpClient(Context context, DeviceInfo device) {
        mContext = context;
        mDevice = device;
        // Built once and written unchanged on every heartbeat; unlike outgoing messages it is
        // encoded without mKey.
        mHeartBeatReqData = DlpMessage.getHeartBeatReqMsg().toBytes();
    }

    /**
     * @return 长连接建立线程
     */
    private Thread getConnectThread() {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.i(TAG, "serverIp:" + mServerIp + " serverPort: " + mServerPort);
                // A missing address is treated as a connection failure: state 2 is reported, then
                // disconnect() posts a second teardown that reports state 1.
                if (mServerIp == null || mServerPort < 0) {
                    onConnectionStateChange(2);
                    try {
                        disconnect();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // region 连接dlp长连接
                    long startTimestamp = System.currentTimeMillis();
                    // Retries until the remaining budget is used up or teardown clears mIsRunning.
                    while (System.currentTimeMillis() - startTimestamp < SOCKET_CONNECT_TIMEOUT
                            && true == mIsRunning) {
                        try {
                            // Each attempt may block for up to SOCKET_CONNECT_TIMEOUT_ONCE, so the
                            // last attempt can run past the overall budget.
                            mSocket.connect(new InetSocketAddress(mServerIp, mServerPort), SOCKET_CONNECT_TIMEOUT_ONCE);
                            if (true == mSocket.isConnected()) {
                                break;
                            }
                        } catch (Exception e) {
                            // A Socket whose connect failed cannot be reused, so a fresh one
                            // replaces it before the next attempt 100 ms later.
                            mSocket = new Socket();
                            ThreadUtils.sleep(COMMON_INTERVAL);
                        }
                    }

                    // endregion
                    if (mSocket == null || false == mSocket.isConnected()) {
                        Logger.i(TAG, "connection timeout");
                        onConnectionStateChange(2);
                    } else {
                        Logger.i(TAG, "connected to socket server");
                        // Seeds the timer so the heartbeat timeout counts from the moment of
                        // connecting, not from an unset value.
                        mLastHeartBeatTimestamp = System.currentTimeMillis();
                        // 初始化消息通道
                        initSendMessageHandlerThread();
                        onConnectionStateChange(0);
                        // 是否已经连接
                        flagOnIsConnected = true;
                        // region 心跳线程
                        // 心跳及连接状态的监听
                        while (mIsRunning == true) {
                            try {
                                // Socket.isConnected() reports whether the socket was ever
                                // connected, so a dead peer is normally caught by the timeout
                                // check below.
                                if (mSocket != null && false == mSocket.isConnected()) {
                                    Logger.i(TAG, "tcp socket disconnected");
                                    disconnect();
                                    break;
                                }

                                // The receive thread updates mLastHeartBeatTimestamp on every
                                // decoded frame. For example, with the last frame at t=0, a check
                                // at t=10001 disconnects.
                                if (System.currentTimeMillis() - mLastHeartBeatTimestamp > HEARTBEAT_TIMEOUT) {
                                    Logger.i(TAG, "heartbeat timeout");
                                    disconnect();
                                    break;
                                }
                            } catch (Exception ex) {
                                Logger.i(TAG, "disconnect()出现异常" + ex.toString());
                                break;
                            }

                            //发送心跳数据
                            try {
                                Logger.i(TAG, "send heartbeat req" + Thread.currentThread().getName());
                                if (mSocket != null) {
                                    // Write errors are ignored here; a broken link shows up as a
                                    // heartbeat timeout.
                                    mSocket.getOutputStream().write(mHeartBeatReqData, 0, mHeartBeatReqData.length);
                                    mSocket.getOutputStream().flush();
                                }
                            } catch (Exception e) {
                            }

                            ThreadUtils.sleep(DEFAULT_HEARTBEAT_INTERVAL);
                        }
                    }
                }
            }
        });
    }

    private Thread getReceiveThread() {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                // Two-byte frame magic. It is read one byte at a time so that stray bytes are
                // skipped until the magic lines up again.
                byte[] SOCKET_MSG_HEADER = new byte[]{(byte) 0x88, (byte) 0x99};
                // Reused across frames and only ever grows.
                byte[] data = new byte[BUFFER_SIZE];
                while (true == mIsRunning) {
                    try {
                        // Loops without sleeping until the connect thread has a connected socket.
                        if (mSocket == null || !mSocket.isConnected()) {
                            continue;
                        }

                        // A mismatch drops just this byte and restarts the search for the magic.
                        if(mSocket.getInputStream().read(data, 0, 1) != 1 || data[0] != SOCKET_MSG_HEADER[0]) {
                            continue;
                        }
                        if(mSocket.getInputStream().read(data, 1, 1) != 1 || data[1] != SOCKET_MSG_HEADER[1]) {
                            continue;
                        }
                        // 读到长度
                        if(mSocket.getInputStream().read(data, 2, 2) != 2) {
                            // A short read of these header fields is not retried; the partial
                            // frame is dropped and the search for the magic starts over.
                            continue;
                        }
                        // 读数据:msg
                        if(mSocket.getInputStream().read(data, 4, 4) != 4) {
                            continue;
                        }
                        // The 8-byte header holds the magic at 0–1, two bytes at 2–3 that are not
                        // interpreted here, and the total frame length at 4–7. That length
                        // includes the 8 header bytes.
                        int length = TcpCommonUtils.toInt(data, 4);
                        // A length too small to hold a DLP header is rejected, and the scan for
                        // the magic restarts.
                        if (length < DlpMessageHeader.getHeaderLength()) {
                            continue;
                        }
                        // Body bytes follow the 8 header bytes. For example, a length of 100
                        // leaves 92 bytes to read starting at offset 8.
                        int offset = 4 * 2;
                        length -= (4 * 2);
                        while (length > 0) {
                            // 如果空间不够，扩容
                            if (offset == data.length) {
                                // When the buffer is full it grows by min(remaining, current
                                // size), so it at most doubles. For example, a full 65536-byte
                                // buffer with 100000 bytes still to read grows to 131072.
                                data = Arrays.copyOf(data, offset + Math.min(length, data.length));
                            }
                            int readTotalLen = mSocket.getInputStream().read(data, offset,
                                    Math.min(length, data.length - offset));
                            // End of stream becomes an IOException, which the catch below handles
                            // by dropping the frame and sleeping 100 ms.
                            if (readTotalLen <= 0) {
                                throw new IOException();
                            }
                            offset += readTotalLen;
                            length -= readTotalLen;
                        }

                        // Trimmed to the exact frame length and decoded with mKey. A null result
                        // means the frame could not be decoded; it is skipped without refreshing
                        // the heartbeat timer.
                        DlpMessage dlpMessage = DlpMessage.fromBytes(Arrays.copyOf(data, offset), mKey);
                        if (dlpMessage == null) {
                            continue;
                        }
                        // Any successfully decoded frame, not only a heartbeat response, counts as
                        // proof the link is alive.
                        mLastHeartBeatTimestamp = System.currentTimeMillis();
                        // 1002: 心跳响应
                        if (dlpMessage.getHeader().getMsgType() == 1002) {
                            Logger.i(TAG, "recv heartbeat resp");
                            continue;
                        }
                        Logger.i(TAG, "recv msg: " + dlpMessage.getBody());
                        // Bodies that do not convert to a ToClientOuter are dropped without
                        // notice.
                        ToClientOuter clientOuter = DlpConverter.stringToToClientOuter(dlpMessage.getBody());
                        if (clientOuter != null) {
                            onRead(clientOuter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.i(TAG, "接收线程出现异常：" + e.toString());
                        ThreadUtils.sleep(COMMON_INTERVAL);
                    }
                }
            }
        });
    }

    /***
     * @return 从阻塞队列中获取发包数据发送给设备
     */
    private Thread getSendThread() {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                while (true == mIsRunning) {
                    // 首先，从queue中取消息
                    ToServerOuter toServerOuter;
                    try {
                        // take() blocks while the queue is empty. The interrupt from teardown
                        // lands in the catch, and the loop then rechecks mIsRunning.
                        toServerOuter = mSendQueue.take();
                    } catch (Exception ex) {
                        ThreadUtils.sleep(COMMON_INTERVAL);
                        continue;
                    }

                    // The uuid is cleared before serialization, and this same object is later
                    // handed to onWrite.
                    toServerOuter.setUuid(null);

                    DlpMessage dlpMessage = DlpMessage.getToServerMsg(
                            DlpConverter.toServerOuterToString(toServerOuter), mDlpEncryptMode);

                    Logger.i(TAG, "send msg: " + DlpConverter.toServerOuterToString(toServerOuter));
                    // Encoded with the same mKey the receive thread uses for decoding.
                    byte[] sendContent = dlpMessage.toBytes(mKey);
                    // 发送到dlp服务 ---
                    if (mSocket != null) {
                        try {
                            mSocket.getOutputStream().write(sendContent, 0, sendContent.length);
                            mSocket.getOutputStream().flush();
                            // 告诉调用端已经发出的结果与成功的UUID,这里不判断是否发送数据成功
                            onWrite(5, toServerOuter);
                        } catch (Exception ex) {
                            ThreadUtils.sleep(COMMON_INTERVAL);
                            Logger.i(TAG, "send error" + ex.toString());
                            // 告诉调用端已经发出的结果与失败的UUID
                            onWrite(6, toServerOuter);
                        }
                    } else {
                        Logger.i(TAG, "socket 为空");
                        // 告诉调用端已经发出的结果与失败的UUID
                        onWrite(6, toServerOuter);
                    }
                }
            }
        });
    }

    /**
     * 开启向dlp sender发送消息的handler线程
     */
    private void initSendMessageHandlerThread() {
        // A new handler thread is created for each successful connection and is quit by either
        // teardown path.
        sendMessageHandlerThread = new HandlerThread("config-handler-thread");
        sendMessageHandlerThread.start();
        sendMessageHandler = new Handler(sendMessageHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Runs on the handler thread, so a full queue delays this thread instead of the
                // caller of write().
                ToServerOuter toServerOuter = (ToServerOuter) msg.obj;
                try {
                    // Waits up to 1000 ms for queue space; on timeout the message is reported as
                    // failed with status 6.
                    if (!mSendQueue.offer(toServerOuter, BLOCKING_QUEUE_OFFER_TIMEOUT, TimeUnit.MILLISECONDS)) {
                        // 告诉调用端已经发出的结果与失败的UUID
                        onWrite(6, toServerOuter);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Logger.i(TAG, "写入阻塞队列被中断");
                    // 告诉调用端已经发出的结果与失败的UUID
                    onWrite(6, toServerOuter);
                }
            }
        };
    }

    /**
     * 局域网扫描，找到目标设备后建立连接
     *
     *@param deviceId 目标设备id
     */
    private void lanScannerStartInConfig(Context context ,String deviceId){
        // 启动局域网扫描
        final String scannerDeviceId=deviceId;
        // A new scanner is made for each scan, and disconnect() stops whichever one is stored
        // here.
        mLanScanner = new LanScanner(context);
        mLanScanner.start(
                10, new IScanner.Listener<DeviceInfo, String>() {
                    @Override
                    public void onScanResults(HashMap<DeviceInfo, String> results) {
                        // 如果连接已经开始，不再处理扫描结果
                        if (true==mIsRunning){
                            return;
                        }

                        // Results that arrive after the connection has started are ignored.
                        // Otherwise the first device whose id matches stops the scan and starts
                        // the connection.
                        for (DeviceInfo device : results.keySet()) {
                            Logger.i(TAG,"局域网扫描到的热点"+device.getDeviceId());
                            if (!(scannerDeviceId.equals(device.getDeviceId()))) {
                                continue;
                            }else {
                                // 找到对应的设备后，不需要在扫码
                                mLanScanner.stop();
                                // 需要确定目标设备
                                Logger.i(TAG, "确定目标设备");
                                // Replacing mDevice lets startDlpConnect read the ip, port and
                                // encryption mode found by the scan.
                                mDevice=device;

                                // 联网 建立连接
                                startDlpConnect();

                                break;
                            }
                        }
                        Logger.i(TAG, "onScanResults");
                    }

                    @Override
                    public void onStateChange(int newState) {
                        // Only state 1 acts, by stopping the scanner; a scan that ends without a
                        // match starts no connection and reports nothing to the listener.
                        switch (newState) {
                            case 1:
                                Logger.i(TAG, "局域网扫描出现错误");
                                mLanScanner.stop();
                                break;
                            case 3:
                                Logger.i(TAG, "局域网扫描完毕");
                                break;
                            case 0:
                                Logger.i(TAG, "局域网扫描开始");
                                break;
                            case 2:
                                Logger.i(TAG, "局域网扫描停止");
                                break;
                            default:
                                Logger.i(TAG, "default 未知状态！");
                                break;
                        }
                    }
                });
    }

    /**
     * 连接状态变更
     *
     * @param state 0: 已连接, 1: 已断开, 2: 连接失败
     */
    private void onConnectionStateChange(int state) {
        // State 0 sets the connected flag, 1 clears it, and 2 also tears everything down; every
        // state is then forwarded to the listener.
        switch (state) {
            case 0:
                flagOnIsConnected=true;
                break;
            // Same teardown as disconnect(), except the scanner is not stopped and no extra state
            // 1 is reported.
            case 2:
                // 连接失败，清除资源
                mIsRunning = false;
                flagOnIsConnected=false;
                // 终止线程，释放资源
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (sendMessageHandlerThread != null && sendMessageHandlerThread.isAlive()) {
                            sendMessageHandlerThread.quit();
                        }
                        try {
                            if (null != mConnectThread && !mConnectThread.isInterrupted()) {
                                mConnectThread.interrupt();
                            }
                            // 关闭发送线程
                            if (null != mSendThread && !mSendThread.isInterrupted()) {
                                mSendThread.interrupt();
                            }
                            // 关闭接收线程
                            if (null != mReceiveThread && !mReceiveThread.isInterrupted()) {
                                mReceiveThread.interrupt();
                            }
                            // 关闭socket通道
                            if (null != mSocket && !mSocket.isClosed()) {
                                mSocket.close();
                            }
                            // The worker threads test for null before using the socket, so this
                            // makes them skip the closed socket.
                            mSocket = null;
                        }catch (Exception ex) {
                            Logger.i(TAG, "throws exception: " + ex.toString());
                        }
                    }
                });

                break;
            case 1:
                flagOnIsConnected=false;
                break;
            default:
                Logger.i(TAG, "无法识别的状态");
                break;
        }
        // Reads the field into a local so an unRegisterListener running between the null check and
        // the call cannot cause a null dereference.
        Listener currentListener = listener;
        if (currentListener != null) {
            currentListener.onConnectionStateChange(state);
        }
        return;
    }

    private void onRead(ToClientOuter toClientOuter) {
        listener.onRead(toClientOuter);
    }

    private void onWrite(int status, ToServerOuter toServerOuter) {
        listener.onWrite(status, toServerOuter);
    }


    //########################################ILinkLayer接口定义实现########################################
    @Override
    public void connect(int timeout) throws IOException {
        //连接超时异常
        if(timeout < 0) {
            // A negative timeout returns without connecting or notifying the listener.
            return;
        }
        // A listener is required because the read and write callbacks call it without checking for
        // null.
        if (null == listener) {
            Logger.i(TAG, "没有添加listener");
            return;
        }
        // 局域网扫描的时间需要在重新减去
        startTimeInMillis = System.currentTimeMillis();
        // 服务器连接超时时给扫码时间
        SOCKET_CONNECT_TIMEOUT = timeout * 1000;
        //  如果dlpDevice已经包含了完整的信息，不需要扫描设备，直接连接
        if (TextUtils.isEmpty(mDevice.ip) ||  mDevice.port < 0 || mDevice.encryptionMode < 0) {
            // Scans when the ip is empty or the port or encryption mode is negative; otherwise
            // connects directly with the stored values.
            lanScannerStartInConfig(mContext,mDevice.getDeviceId());
        } else {
            startDlpConnect();
        }
    }

    @Override
    public void disconnect() throws IOException {
        // Clearing the flag first stops every worker loop at its next check, even before the
        // posted teardown runs.
        mIsRunning = false;
        flagOnIsConnected=false;
        // 终止线程，释放资源
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Stops a scan that may still be running so it cannot start a connection after
                // this disconnect.
                if (mLanScanner != null) {
                    mLanScanner.stop();
                }
                if (sendMessageHandlerThread != null && sendMessageHandlerThread.isAlive()) {
                    sendMessageHandlerThread.quit();
                }

                try {
                    if (null != mConnectThread && !mConnectThread.isInterrupted()) {
                        mConnectThread.interrupt();
                    }
                    // 关闭发送线程
                    if (null != mSendThread && !mSendThread.isInterrupted()) {
                        mSendThread.interrupt();
                    }
                    // 关闭接收线程
                    if (null != mReceiveThread && !mReceiveThread.isInterrupted()) {
                        mReceiveThread.interrupt();
                    }
                    // 关闭socket通道
                    if (null != mSocket && !mSocket.isClosed()) {
                        mSocket.close();
                    }
                    mSocket = null;
                }catch (Exception ex) {
                    Logger.i(TAG, "disconnect() throws exception: " + ex.toString());
                }

                // 被动抛出  断开连接
                onConnectionStateChange(1);
            }
        });
    }

    @Override
    public boolean isConnected() {
        // Reflects only the flag set by state changes, not the live state of the socket.
        return flagOnIsConnected;
    }

    @Override
    public void registerListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Copies at most 16 bytes. For example, a 20-byte id keeps its first 16 bytes, and a 10-byte
     * id overwrites only mKey[0..9].
     */
    public void setKey(byte [] key) {
        if (key == null) {
            return;
        }
        if (key.length > 16) {
            System.arraycopy(key, 0, mKey, 0, 16);
        } else {
            System.arraycopy(key, 0, mKey, 0, key.length);
        }
    }

    public void startDlpConnect() {
        // 减去已经用掉的时间
        long usedTimeInMillis = System.currentTimeMillis() - startTimeInMillis;
        // Subtracts the time already used from the budget. For example, 18000 ms with a 4000 ms
        // scan leaves 14000; a direct connect subtracts almost nothing.
        SOCKET_CONNECT_TIMEOUT-=(int) usedTimeInMillis;

        // 进行dlp长连接
        Logger.i(TAG, "建立LocalDlp长连接");
        mServerIp = mDevice.ip;
        mServerPort = mDevice.port;
        mDlpEncryptMode=mDevice.encryptionMode;
        // The key comes from the device id's bytes in the platform default charset.
        setKey(mDevice.getDeviceId().getBytes());
        // A fresh socket is created because one that has been closed or has failed to connect
        // cannot be reused.
        mSocket = new Socket();
        // mIsRunning must be true before the threads start, since each loop exits as soon as it
        // sees false.
        mConnectThread = getConnectThread();
        mSendThread=getSendThread();
        mReceiveThread=getReceiveThread();
        // 标志连接服务已经开始
        mIsRunning = true;
        // 开启连接dlp线程
        mConnectThread.start();
        // 开启发生数据的消息线程：实现线程的阻塞
        mSendThread.start();
        mReceiveThread.start();
    }

    /**
     * 注销通知回调
     *
     * @param listener
     */
    @Override
    public void unRegisterListener(Listener listener) {
        // Ignores its argument and clears whichever listener is registered.
        this.listener=null;
    }

    /**
     * write 只负责缓存写出去
     *
     * DLP我们不管结果，都返回状态
     *
     * @param toServerOuter
     * @return
     */
    @Override
    public ToServerOuter write(ToServerOuter toServerOuter) {
        // 判断是否已经连接
        if (!isConnected() || !sendMessageHandlerThread.isAlive()) {
            // isConnected() is checked first, so the handler thread is only touched after a
            // connection has created it. The status 6 report happens synchronously on the caller's
            // thread.
            Logger.i(TAG, "dlp连接已断开或 sendMessageHandlerThread.isAlive()=false");
            // 告诉调用端已经发出的结果与失败的UUID
            onWrite(6, toServerOuter);
            return toServerOuter;
        }
        // 向消息队列中存放消息
        sendMessageHandler.obtainMessage(0, toServerOuter).sendToTarget();// message.what = int what;
        // Returns at once with the same object; the actual result arrives later through onWrite
        // with status 5 or 6.
        return toServerOuter;
    }
}
