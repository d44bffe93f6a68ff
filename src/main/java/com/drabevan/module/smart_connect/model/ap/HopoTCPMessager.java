/*
 * Sends a JSON bind payload to a device over one TCP connection and reports a single success or
 * failure code through ResultCallback; the payload is either ssid, password and bindKey or an
 * object the caller supplies. connect() starts ConnectThread, which retries the socket connect and
 * then starts RevThread for reads and SendThread for queued writes. Every worker thread reports
 * back only by posting messages to MessageHandler on the main looper, so all result logic runs on
 * the main thread. MessageHandler turns a CONNECTED state into the first bind send, each finished
 * write into a delayed retry, and each received chunk into parseResponse. Callers set the callback
 * before connect() and call release() when done, which stops the handler, the threads and the
 * socket.
 */
package com.drabevan.module.smart_connect.model.ap;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.drabevan.module.smart_connect.utils.LumiLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

public final class HopoTCPMessager {

    public static final String TAG = "HopoTCPMessager";

    public final String serverIp;
    public final String bindJson;
    public ConnectThread connectThread;
    public MessageHandler handler;

    /**
     * Counts retryTask runs and is never reset, so a second connect on the same instance starts
     * from the old count.
     */
    public int retryCount = 0;
    public static final int MAX_RETRY_COUNT = 3;
    /**
     * Wait after each finished write before retryTask resends; parseResponse cancels the pending
     * retry as soon as any reply arrives.
     */
    public static final int RETRY_DELAY_MS = 8 * 1000;
    public static final int DEFAULT_TIMEOUT_MS = 10 * 1000;
    public static final int MAX_CONNECT_ATTEMPTS = 3;
    /**
     * Read timeout on the socket: if a read sees no data for this long it throws, and RevThread
     * keeps waiting, leaving failure to the retry scheme.
     */
    public static final int SO_TIMEOUT_MS = 10 * 1000;

    public ResultCallback callback;

    /**
     * True from the first bind send until a reply is parsed; a DISCONNECTED state counts as
     * failure only while it is true.
     */
    public boolean awaitingResult = false;

    // Re-sends the bind message, reporting failure once the retry limit is reached.
    public final Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            // incrementRetryCount returns the old value, but the check reads the new one: runs one
            // and two resend the bind and run three reports failure. Each resend finishes another
            // write, which schedules the next run, so a silent device gets the first send plus two
            // resends and fails about 24 seconds after the first write.
            incrementRetryCount(HopoTCPMessager.this);
            if (getRetryCount(HopoTCPMessager.this) == MAX_RETRY_COUNT)
                dispatchResult(HopoTCPMessager.this, ResultCallback.RESULT_FAILURE);
            else
                dispatchSendMessage(HopoTCPMessager.this,getBindJson(HopoTCPMessager.this));
        }
    };

    /**
     * These static forwarders let the nested handler and the runnable reach the outer instance's
     * private methods.
     */
    public static void triggerRetry(final HopoTCPMessager instance) {
        instance.scheduleRetry();
    }

    public static int getRetryCount(final HopoTCPMessager instance) {
        return instance.retryCount;
    }

    public static int incrementRetryCount(final HopoTCPMessager instance) {
        // Post-increment: the caller gets the count from before the addition.
        return instance.retryCount++;
    }

    public static String getBindJson(final HopoTCPMessager instance) {
        return instance.bindJson;
    }

    public static void dispatchResult(final HopoTCPMessager instance, final int result) {
        instance.notifyResult(result);
    }

    public static void handleResponse(final HopoTCPMessager instance, final String response) {
        instance.parseResponse(response);
    }

    /**
     * Runs on every MSG_SENT, so each finished write arms one delayed retryTask; after release()
     * the handler is null and nothing is scheduled.
     */
    private synchronized void scheduleRetry() {
        if (handler != null) handler.postDelayed(retryTask, RETRY_DELAY_MS);
    }

    public void clearCallback() {
        this.callback = null;
    }

    public interface ResultCallback {
        int RESULT_SUCCESS = 0;
        int RESULT_FAILURE = 1;

        void onResponse(final int result);
    }

    /**
     * Builds the payload once; on a JSONException the fields put so far are kept and construction
     * goes on. The log line carries serverIp and the ssid but not the password.
     */
    public HopoTCPMessager(final String serverIp, final String targetWifiName, final String targetWifiPw,
            final String bindKey) {
        LumiLog.d(TAG, "serverIp = " + serverIp + ",targetWifiName = " + targetWifiName);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ssid", targetWifiName);
            jsonObject.put("password", targetWifiPw);
            jsonObject.put("bindKey", bindKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bindJson = jsonObject.toString();
        this.serverIp = serverIp;
        // The handler is bound to the main looper, so every callback result is delivered on the
        // main thread.
        handler = new MessageHandler(this);
    }

    /**
     * The given object is sent as the payload as it stands, with no ssid or bindKey fields added.
     */
    public HopoTCPMessager(final String serverIp, final JSONObject jsonObject) {
        LumiLog.d(TAG, "jsonObject = " + jsonObject.toString());
        bindJson = jsonObject.toString();
        this.serverIp = serverIp;
        handler = new MessageHandler(this);
    }

    public static void dispatchState(final HopoTCPMessager instance, final TCPState state) {
        instance.handleState(state);
    }

    /**
     * Does nothing when serverIp is empty, so no callback ever fires in that case; each call
     * starts a new ConnectThread and replaces the stored reference.
     */
    public void connect() {
        if (!TextUtils.isEmpty(serverIp)) {
            connectThread = new ConnectThread(handler, serverIp, HopoTCPMessager.DEFAULT_TIMEOUT_MS);
            connectThread.start();
        }
    }

    /**
     * Order matters: clearing the handler first drops queued retries and pending thread messages
     * and blocks new retries. The threads still post to their own handler reference, so clearing
     * the callback makes those late messages report nothing.
     */
    public void release() {
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (null != connectThread) {
            ConnectThread.shutdown(connectThread);
            connectThread = null;
        }
        if (null != callback) {
            callback = null;
        }
    }

    public static void dispatchSendMessage(final HopoTCPMessager instance, final String msg) {
        instance.sendMessage(msg);
    }

    /**
     * Drops the message silently when no socket is connected or msg is empty; otherwise the
     * message joins SendThread's queue and is written on that thread.
     */
    private void sendMessage(final String msg) {
        if (null != connectThread && ConnectThread.isConnected(connectThread)) {
            if (!TextUtils.isEmpty(msg))
                ConnectThread.sendMessage(connectThread, msg);
        }
    }

    public void setCallback(final ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * obtain() hands out a new instance on each call and keeps the latest in sharedInstance, so
     * each message carries its own value.
     */
    private static final class TCPState {

        public int value;
        public static TCPState sharedInstance;

        public static final int STATE_INIT = 0;
        public static final int STATE_CONNECTING = 1;
        public static final int STATE_CONNECTED = 2;
        public static final int STATE_FAILED = 3;
        public static final int STATE_TIMEOUT = 4;
        public static final int STATE_DISCONNECTED = 5;


        public TCPState(int value) {
            this.value = value;
        }

        public static int getValue(TCPState state){
            return state.value;
        }

        public static TCPState obtain(final int value) {
            sharedInstance = new TCPState(value);
            return sharedInstance;
        }
    }

    /**
     * Holds the owner weakly so a pending message does not keep a discarded messager alive;
     * messages whose owner has been collected are dropped.
     */
    private static final class MessageHandler extends Handler {

        public static final int MSG_STATE = 1;
        public static final int MSG_RECEIVED = 2;
        public static final int MSG_SENT = 3;

        public final WeakReference<HopoTCPMessager> ownerRef;

        public MessageHandler(final HopoTCPMessager owner) {
            super(Looper.getMainLooper());
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STATE:
                    TCPState state = (TCPState) msg.obj;
                    if (null != ownerRef.get()) {
                        dispatchState(ownerRef.get(), state);
                    }
                    break;
                case MSG_RECEIVED:
                    String receivedMsg = (String) msg.obj;
                    if (null != ownerRef.get()) {
                        handleResponse(ownerRef.get(), receivedMsg);
                    }
                    break;
                case MSG_SENT:
                    if (null != ownerRef.get()) {
                        triggerRetry(ownerRef.get());
                    }
                    break;
            }
        }
    }

    /**
     * STATE_CONNECTED is the only trigger for the first bind send; INIT and CONNECTING are never
     * acted on.
     */
    private synchronized void handleState(final TCPState state) {
        switch (TCPState.getValue(state)) {
            case TCPState.STATE_INIT:
            case TCPState.STATE_CONNECTING:
                break;
            case TCPState.STATE_CONNECTED:
                // Set before sending, so a disconnect during the wait for a reply is reported as
                // failure.
                awaitingResult = true;
                sendMessage(bindJson);
                break;
            case TCPState.STATE_FAILED:
            case TCPState.STATE_TIMEOUT:
                notifyResult(ResultCallback.RESULT_FAILURE);
                break;
            case TCPState.STATE_DISCONNECTED:
                if (awaitingResult) {
                    notifyResult(ResultCallback.RESULT_FAILURE);
                }
                break;
        }
    }

    /**
     * Any reply, even one that is not JSON, cancels the pending retry and clears awaitingResult
     * before its content is checked.
     */
    private synchronized void parseResponse(final String response) {
        awaitingResult = false;
        if (null != handler) handler.removeCallbacks(retryTask);

        if (TextUtils.isEmpty(response)) {
            notifyResult(ResultCallback.RESULT_FAILURE);
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(response);
            // Success needs a code field equal to "0", for example {"code":"0"}; any other code
            // reports failure. Text that is not JSON, or that lacks a code field, throws into the
            // catch and reports failure.
            if (TextUtils.equals("0", jsonObject.getString("code"))) {
                notifyResult(ResultCallback.RESULT_SUCCESS);
            } else {
                notifyResult(ResultCallback.RESULT_FAILURE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            notifyResult(ResultCallback.RESULT_FAILURE);
        }
    }

    /**
     * All results pass through here; if no callback is set, the result is dropped.
     */
    private synchronized void notifyResult(final int result) {
        if (null != callback) callback.onResponse(result);
    }

    /**
     * Tries the connect repeatedly and posts exactly one state message, the final one, when it
     * stops.
     */
    private static final class ConnectThread extends Thread {
        public final MessageHandler handler;
        public final String ip;
        public final int port;
        public boolean running = true;
        public Socket socket;
        public int state = TCPState.STATE_INIT;

        public int repeatCount = 0;

        public RevThread revThread;
        public SendThread sendThread;

        public static void shutdown(final ConnectThread instance) {
            instance.closeConnection();
        }

        public static boolean isConnected(final ConnectThread instance) {
            return instance.isSocketConnected();
        }

        public ConnectThread(final MessageHandler handler, final String ip, final int port) {
            this.handler = handler;
            this.ip = ip;
            this.port = port;
        }

        @Override
        public void run() {
            // repeatCount starts at 0 and the limit is checked before it is incremented, so with
            // MAX_CONNECT_ATTEMPTS at 3 the loop tries up to four times, sleeping 500 ms between
            // tries.
            while (running) {
                state = TCPState.STATE_CONNECTING;
                socket = new Socket();
                try {
                    socket.setKeepAlive(true);
                    socket.setSoTimeout(SO_TIMEOUT_MS);
                    LumiLog.d(TAG, "Connecting to ip(" + ip + "),port(" + port + ")");
                    socket.connect(new InetSocketAddress(ip, port));
                    // RevThread and SendThread start in their constructors, so both are running
                    // before CONNECTED is posted.
                    if (socket.isConnected()) {
                        revThread = new RevThread(handler, socket);
                        sendThread = new SendThread(handler, socket);
                    }
                    state = TCPState.STATE_CONNECTED;
                    LumiLog.d(TAG, "Connecting to ip(" + ip + "),port(" + port + "),SUCCESS!");
                    running = false;
                    break;
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    state = TCPState.STATE_TIMEOUT;
                    LumiLog.d(TAG, "Connecting to ip(" + ip + "),port(" + port + "),TIMEOUT!");
                } catch (IOException e) {
                    e.printStackTrace();
                    state = TCPState.STATE_FAILED;
                    LumiLog.d(TAG, "Connecting to ip(" + ip + "),port(" + port + "),FAIL!");
                }

                if (repeatCount == MAX_CONNECT_ATTEMPTS) {
                    running = false;
                    break;
                } else {
                    repeatCount++;
                    LumiLog.d(TAG, "Connecting to ip(" + ip + "),port(" + port + "),REPEAT COUNT=" + repeatCount);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Posted once, after the loop: STATE_CONNECTED on success, otherwise the state left by
            // the last failed try.
            Message.obtain(handler, MessageHandler.MSG_STATE,
                    TCPState.obtain(state)).sendToTarget();
        }

        public static void sendMessage(final ConnectThread instance, final String msg) {
            instance.enqueueMessage(msg);
        }

        /**
         * Each worker is shut down before it is interrupted, so its running flag is already false
         * when it wakes. SendThread leaves take() and exits; RevThread's blocked read is ended by
         * closing its stream rather than by the interrupt.
         */
        private void closeConnection() {
            running = false;
            if (null != revThread) {
                RevThread.shutdown(revThread);
                revThread.interrupt();
                revThread = null;
            }
            if (null != sendThread) {
                SendThread.shutdown(sendThread);
                sendThread.interrupt();
                sendThread = null;
            }
            if (null != socket) {
                try {
                    socket.shutdownInput();
                    socket.shutdownOutput();
                    socket.close();
                    socket = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        private void enqueueMessage(final String msg) {
            if (null != sendThread) sendThread.enqueue(msg);
        }

        /**
         * A socket that once connected keeps reporting isConnected() true even after it is closed,
         * so isClosed() is checked as well.
         */
        private boolean isSocketConnected() {
            return null != socket && socket.isConnected() && !socket.isClosed();
        }
    }

    /**
     * Reads up to 1024 bytes at a time and posts each chunk as its own MSG_RECEIVED, decoded with
     * the platform default charset. A reply split across reads therefore reaches parseResponse in
     * pieces.
     */
    private static final class RevThread extends Thread {

        public final MessageHandler handler;
        public boolean running = true;
        public InputStream inputStream;

        public static void shutdown(final RevThread instance) {
            instance.closeStream();
        }

        public RevThread(final MessageHandler handler, final Socket socket) {
            this.handler = handler;
            try {
                inputStream = socket.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
            start();
        }

        @Override
        public void run() {
            byte[] buf = new byte[1024];
            while (running && !Thread.interrupted()) {
                try {
                    int len = inputStream.read(buf);
                    if (len < 0) throw new IOException("end of stream");
                    if (len > 0) {
                        String msg = new String(buf, 0, len);
                        Log.e(TAG, "msg = " + msg);
                        Message.obtain(handler, MessageHandler.MSG_RECEIVED, msg).sendToTarget();
                    }
                } catch (SocketTimeoutException e) {
                    // No data yet; keep waiting while the retry scheme runs.
                } catch (IOException e) {
                    e.printStackTrace();
                    LumiLog.e(TAG, "设备断开TCP连接");
                    closeStream();
                    Message.obtain(handler, MessageHandler.MSG_STATE,
                            TCPState.obtain(TCPState.STATE_DISCONNECTED)).sendToTarget();
                }
            }
        }

        private void closeStream() {
            running = false;
            if (null != inputStream) {
                try {
                    inputStream.close();
                    inputStream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes queued strings in order using the platform default charset; each successful write
     * posts MSG_SENT, which arms the retry timer.
     */
    private static final class SendThread extends Thread {

        public final LinkedBlockingQueue<String> sendQueue = new LinkedBlockingQueue<>();
        public final MessageHandler handler;
        public boolean running = true;
        public OutputStream outputStream;

        public static void shutdown(final SendThread instance) {
            instance.closeStream();
        }

        public SendThread(final MessageHandler handler, final Socket socket) {
            this.handler = handler;
            try {
                outputStream = socket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
            start();
        }

        @Override
        public void run() {
            while (running && !Thread.interrupted()) {
                try {
                    // Blocks until a message is queued; an interrupt lands in the
                    // InterruptedException branch and the loop then rechecks running.
                    String msg = sendQueue.take();
                    LumiLog.d(TAG, "sendMessage length = " + msg.length());
                    outputStream.write(msg.getBytes());
                    Message.obtain(handler, MessageHandler.MSG_SENT, msg).sendToTarget();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    closeStream();
                    Message.obtain(handler, MessageHandler.MSG_STATE,
                            TCPState.obtain(TCPState.STATE_DISCONNECTED)).sendToTarget();
                }
            }
        }

        /**
         * Messages offered after closeStream are dropped; the queue is unbounded, so offer never
         * refuses a message otherwise.
         */
        public void enqueue(final String message) {
            if (running) sendQueue.offer(message);
        }

        private void closeStream() {
            running = false;
            if (null != outputStream) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
