/*
 * Wraps a remote link layer that carries messages as strings behind one ILinkLayerWithString. It
 * adds the same connection merging, retry scheduling, duplicate filtering and write bookkeeping
 * that are used for object payloads. Incoming strings are parsed with Gson only to read the
 * message id, and the raw string is what outside listeners receive. All outside callbacks are
 * posted to the main looper. connect() sets the retry budget and starts an attempt. An attempt in
 * which every layer reports state 2 is retried after a delay that grows as the budget shrinks,
 * until disconnect() sets the user-closed flag.
 */
package com.baidu.dueros.libdlp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.baidu.dueros.common.Logger;
import com.baidu.dueros.libdlp.bean.ToClientOuter;
import com.baidu.dueros.libscan.DeviceInfo;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DlpClientWithString implements ILinkLayerWithString {
    public static final String TAG = "DlpClientWithString";
    public static final String TYPE_REMOTE_DLP_CLIENT = "TYPE_REMOTE_DLP_CLIENT";
    public static final String TYPE_LOCAL_DLP_CLIENT = "TYPE_LOCAL_DLP_CLIENT";

    public DeviceInfo mDevice;
    /**
     * Retry count: connect() allows this plus one attempt, and a drop reported as state 1 restarts
     * with this many.
     */
    public int reconnectTimes;
    public int timeoutInSeconds;
    /**
     * While true, reconnect() does nothing and state changes are forwarded without retrying;
     * connect() clears it.
     */
    public boolean isClosedByUser;


    /**
     * Attempts left; each reconnect() decrements it, and the remainder selects the next delay.
     */
    public int restOfReconnectTimes = 0;
    /**
     * Overwritten by connect() and by each scheduled retry, so the constructor value is not used
     * for any delay.
     */
    public long waitTimesForReconnect = 0;
    public Handler reconnectHandler = new Handler(Looper.getMainLooper());
    /**
     * isConnected() as of the previous callback, so that only changes are forwarded.
     */
    public boolean lastConnectionState = false;

    //记录同一个消息相同次数的onWrite回调
    public Map<String, Integer> requestMap = new HashMap<>();
    /**
     * Equals linkLayers.size(); the number of failures needed before a failed write is forwarded.
     */
    public int linkLayerCount = 0;
    /**
     * Layers in the current attempt still to report state 2.
     */
    public int restOfConnectedLinkLayer = 0;
    /**
     * Recently forwarded message ids, used to drop repeats.
     */
    public List<String> messageIdList = new ArrayList<>();
    /**
     * Scheduled on reconnectHandler for a delayed attempt and cancelled by connect() and
     * disconnect().
     */
    public Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                reconnect(timeoutInSeconds);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };



    /**
     * Only a remote layer is ever added; context and type are not used here.
     */
    public DlpClientWithString(Context context, DeviceInfo device, String cmd, String pairCode, String secretKey, @Nullable String type, int reconnectTimes, @Deprecated int waitTimesForReconnect) {
        addLinkLayer(new RemoteDlpClientWithString(device, cmd, pairCode, secretKey), listener);
        mDevice = device;
        this.reconnectTimes = reconnectTimes;
        this.waitTimesForReconnect = waitTimesForReconnect;
    }


    /**
     * Receives every layer's events and forwards merged ones through the main-looper handler.
     */
    public Listener listener = new Listener() {
        @Override
        public void onConnectionStateChange(final int state) {
            Logger.i(TAG, "onConnectionStateChange : ByUser  " + isClosedByUser + " reconnectTimesParam : " + reconnectTimes + ", state : " + state + ", restOfConnectedLinkLayer : " + restOfConnectedLinkLayer);
            // Reports only the change into the connected state, not each additional layer that
            // connects.
            if (isConnected() && !lastConnectionState) {
                onConnectionStateChangeHandler(state);
            }
            if (!isConnected() && lastConnectionState) {
                if (isClosedByUser) {
                    onConnectionStateChangeHandler(state);
                } else {
                    try {
                        onConnectionStateChangeHandler(state);
                        // A drop reported as state 1 restarts at once with a fresh budget of
                        // reconnectTimes, one of which this reconnect() uses.
                        if (reconnectTimes > 0 && state == 1) {
                            restOfReconnectTimes = DlpClientWithString.this.reconnectTimes;
                            reconnect(timeoutInSeconds);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The attempt counts as failed only when every layer has reported state 2.
            if (state == 2 && restOfConnectedLinkLayer != -1 && !isClosedByUser) {
                restOfConnectedLinkLayer--;
                if (restOfConnectedLinkLayer == 0) {
                    if (restOfReconnectTimes <= 0) {
                        onConnectionStateChangeHandler(state);
                    } else {
                        onConnectionStateChangeHandler(state);
                        // Example: reconnectTimes 2 gives 3 at connect(), and the first attempt
                        // leaves 2, so the wait is 60000 ms; after the next attempt it is 1
                        // (300000 ms); at 0 the failure is only forwarded.
                        reconnectHandler.postDelayed(reconnectRunnable, setWaitSecondsForReconnect(restOfReconnectTimes));
                    }
                }
            }
            // Saved last, so the next callback detects changes relative to this one.
            lastConnectionState = isConnected();
        }

        @Override
        public void onRead(String dataStr) {
            Logger.i(TAG, "dlpClient onRead raw data : " + dataStr);
            if (null == dataStr) {
                return;
            }
            // Parsed only to read the message id; listeners still get the original string.
            ToClientOuter toClientOuter = new Gson().fromJson(dataStr, ToClientOuter.class);
            if (null == toClientOuter || null == toClientOuter.getToClient()) {
               return;
            }
            String msgId = toClientOuter.getToClient().getHeader().getMessageId();
            // A repeated id is dropped, so the same message is forwarded once.
            if (!messageIdList.contains(msgId)) {
                messageIdList.add(msgId);
                Logger.i(TAG, "dlpClient onRead data by selected");
                onReadHandler(dataStr);
                // Once 100 ids are held, the oldest is removed, keeping at most 99 after each
                // insert.
                if (messageIdList.size() >= 100) {
                    messageIdList.remove(0);
                }
            }
        }

        @Override
        public void onWrite(int state, String data) {
            // Results for strings not recorded by write(), or already settled, are ignored.
            if (!requestMap.containsKey(data)) {
                return;
            }
            //发送成功只回调一次
            if (state == 5) {
                onWriteHandler(state, data);
                // The first success settles the message; later results for it are ignored.
                requestMap.remove(data);
            }
            //发送失败则等待全部通道回调后再回调一次
            if (state == 6) {
                // Example with one layer: count becomes 1, which reaches linkLayerCount, so the
                // failure is forwarded at once.
                int count = requestMap.get(data) + 1;
                if (count >= linkLayerCount) {
                    onWriteHandler(state, data);
                    requestMap.remove(data);
                } else {
                    //仍然需要等待其余通道的回调
                    requestMap.put(data, count);
                }
            }
        }
    };

    /**
     * Registers the inner listener and keeps linkLayerCount equal to the list size.
     */
    private void addLinkLayer(ILinkLayerWithString client, ILinkLayerWithString.Listener listener) {
        client.registerListener(listener);
        linkLayers.add(client);
        linkLayerCount = linkLayers.size();
    }

    /**
     * Delivers on the main thread, after the layer's callback has returned.
     */
    private void onConnectionStateChangeHandler(final int state) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ILinkLayerWithString.Listener listener : listeners) {
                    listener.onConnectionStateChange(state);
                }
            }
        });
    }

    private void onReadHandler(final String data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ILinkLayerWithString.Listener listener : listeners) {
                    listener.onRead(data);
                }
            }
        });
    }

    private void onWriteHandler(final int state, final String data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ILinkLayerWithString.Listener listener : listeners) {
                    listener.onWrite(state, data);
                }
            }
        });
    }

    /**
     * Resets the per-attempt countdown and uses one unit of the budget, then asks every layer to
     * connect.
     */
    private void reconnect(int timeoutInSeconds) throws IOException {

        if (isClosedByUser) {
            Logger.i(TAG, "reconnect isClosedByUser true");
            return;
        }
        Logger.i(TAG, DlpClientWithString.this + " reconnect()");
        restOfConnectedLinkLayer = linkLayerCount;
        restOfReconnectTimes--;
        for (ILinkLayerWithString linkLayer : linkLayers) {
            linkLayer.connect(timeoutInSeconds);
        }
    }

    /**
     * Remaining attempts to milliseconds: 1→300000, 2→60000, 3→30000, 4→10000, 5→5000, anything
     * else 0.
     */
    private long setWaitSecondsForReconnect(int step) {
        switch (step) {
            case 1:
                waitTimesForReconnect = 1000 * 5 * 60;
                break;
            case 2:
                waitTimesForReconnect = 1000 * 60;
                break;
            case 3:
                waitTimesForReconnect = 1000 * 30;
                break;
            case 4:
                waitTimesForReconnect = 1000 * 10;
                break;
            case 5:
                waitTimesForReconnect = 1000 * 5;
                break;
            case 6:
                waitTimesForReconnect = 0;
                break;
            default:
                waitTimesForReconnect = 0;
                break;
        }
        return waitTimesForReconnect;
    }

    @Override
    public void connect(int timeoutInSeconds) throws IOException {
        // Requests without a device id, or with a negative timeout, report state 2 without
        // touching the layers.
        if (mDevice.getDeviceId() == null) {
            onConnectionStateChangeHandler(2);
            return;
        }
        // If a layer is already connected, only state 0 is reported.
        if (isConnected()) {
            onConnectionStateChangeHandler(0);
            return;
        }
        if (timeoutInSeconds < 0) {
            onConnectionStateChangeHandler(2);
            return;
        }
        DlpClientWithString.this.timeoutInSeconds = timeoutInSeconds;
        // Plus one because the first attempt, made just below, also takes a unit.
        restOfReconnectTimes = DlpClientWithString.this.reconnectTimes + 1;
        // Cleared first so that reconnect() does not return early.
        isClosedByUser = false;
        waitTimesForReconnect = 0;
        reconnectHandler.removeCallbacks(reconnectRunnable);
        reconnect(timeoutInSeconds);
    }

    @Override
    public void disconnect() throws IOException {
        // Set before the layers close, so the state changes they raise cause no retry.
        isClosedByUser = true;
        reconnectHandler.removeCallbacks(reconnectRunnable);
        for (ILinkLayerWithString linkLayer : linkLayers) {
            linkLayer.disconnect();
        }
    }

    public DeviceInfo getDevice() {
        return mDevice;
    }

    @Override
    public boolean isConnected() {
        // Connected as soon as any layer reports connected.
        for (ILinkLayerWithString linkLayer : linkLayers) {
            if (linkLayer.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handler on the main looper that is used for every outside callback.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    public List<ILinkLayerWithString> linkLayers = new ArrayList<>();
    public List<ILinkLayerWithString.Listener> listeners = new ArrayList<>();

    @Override
    public void registerListener(ILinkLayerWithString.Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void unRegisterListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public String write(String data) {
        // If nothing is connected, state 6 is posted immediately and the string is not recorded.
        if (!isConnected()) {
            onWriteHandler(6, data);
            return data;
        }
        // Recorded before writing, so that results reported during write() find their entry.
        requestMap.put(data, 0);
        for (ILinkLayerWithString client : linkLayers) {
            client.write(data);
        }
        return data;
    }
}
