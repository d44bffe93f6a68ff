/*
 * Combines one or more link layers (a local and/or a remote client) behind a single ILinkLayer, so
 * callers see one connection, one stream of reads and one result per write. Every layer reports to
 * the shared inner listener. That listener merges per-layer states into "any layer connected",
 * drops duplicate incoming messages by id, and collapses per-layer write results into one. All
 * events for outside listeners are posted to the main looper. connect() sets a retry budget and
 * calls reconnect(); when every layer of an attempt reports state 2, the next attempt is scheduled
 * with a delay chosen from the remaining budget, until disconnect() marks the close as
 * user-initiated.
 */
package com.baidu.dueros.libdlp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.dueros.common.Logger;
import com.baidu.dueros.libdlp.bean.ToClientOuter;
import com.baidu.dueros.libdlp.bean.ToServerOuter;
import com.baidu.dueros.libscan.DeviceInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DlpClient implements ILinkLayer {
    public static final String TAG = "DlpClient";
    public static final String TYPE_REMOTE_DLP_CLIENT = "TYPE_REMOTE_DLP_CLIENT";
    public static final String TYPE_LOCAL_DLP_CLIENT = "TYPE_LOCAL_DLP_CLIENT";

    public DeviceInfo mDevice;
    /**
     * Retry budget: connect() allows reconnectTimes + 1 attempts in total, and a drop reported as
     * state 1 restarts with reconnectTimes.
     */
    public int reconnectTimes;
    public int timeoutInSeconds;
    /**
     * Set by disconnect() and cleared by connect(); while true, reconnect() returns at once and
     * state changes are forwarded without retrying.
     */
    public boolean isClosedByUser;

    /**
     * Attempts still allowed; every reconnect() takes one, and the remainder selects the delay
     * before the next scheduled attempt.
     */
    public int restOfReconnectTimes = 0;
    /**
     * Delay in milliseconds last chosen by setWaitSecondsForReconnect; the constructor value is
     * overwritten by connect() and by every scheduled retry.
     */
    public long waitTimesForReconnect = 0;
    public Handler reconnectHandler = new Handler(Looper.getMainLooper());
    /**
     * Aggregate state at the end of the previous callback, so only changes of isConnected() are
     * forwarded.
     */
    public boolean lastConnectionState = false;

    //记录同一个消息相同次数的onWrite回调
    public Map<ToServerOuter, Integer> requestMap = new HashMap<>();
    /**
     * Kept equal to linkLayers.size() by addLinkLayer; a failed write is forwarded only after this
     * many failures arrive.
     */
    public int linkLayerCount = 0;
    /**
     * Layers in the current attempt that have not yet reported state 2; reconnect() resets it to
     * linkLayerCount.
     */
    public int restOfConnectedLinkLayer = 0;
    /**
     * Ids of recently forwarded incoming messages, used to drop a second copy of the same message.
     */
    public List<String> messageIdList = new ArrayList<>();
    /**
     * Posted with a delay on reconnectHandler to start the next attempt; connect() and disconnect()
     * remove it.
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
     * A null type wires both a local and a remote layer; a type matching neither constant adds
     * none, leaving isConnected() false and every write failing with state 6.
     */
    public DlpClient(Context context, DeviceInfo device, String cmd, String pairCode, String secretKey, @Nullable String type, int reconnectTimes, @Deprecated int waitTimesForReconnect) {
        if (null == type) {
            addLinkLayer(new LocalDlpClient(context, device), listener);
            addLinkLayer(new RemoteDlpClient(device, cmd, pairCode, secretKey), listener);
        } else if (type.equals(TYPE_LOCAL_DLP_CLIENT)) {
            addLinkLayer(new LocalDlpClient(context, device), listener);
        } else if (type.equals(TYPE_REMOTE_DLP_CLIENT)) {
            addLinkLayer(new RemoteDlpClient(device, cmd, pairCode, secretKey), listener);
        }
        mDevice = device;
        this.reconnectTimes = reconnectTimes;
        this.waitTimesForReconnect = waitTimesForReconnect;
    }

    /**
     * Inner listener shared by all layers; it turns per-layer events into merged events, which are
     * then posted to outside listeners.
     */
    public Listener listener = new Listener() {
        @Override
        public void onConnectionStateChange(final int state) {
            Logger.i(TAG, "onConnectionStateChange : ByUser  " + isClosedByUser + " reconnectTimesParam : " + reconnectTimes + ", state : " + state + ", restOfConnectedLinkLayer : " + restOfConnectedLinkLayer);
            // Forward only on the change from no layer connected to at least one connected, so a
            // second layer connecting is not reported again.
            if (isConnected() && !lastConnectionState) {
                onConnectionStateChangeHandler(state);
            }
            if (!isConnected() && lastConnectionState) {
                if (isClosedByUser) {
                    onConnectionStateChangeHandler(state);
                } else {
                    try {
                        onConnectionStateChangeHandler(state);
                        // After a drop reported as state 1, the budget is reset to reconnectTimes
                        // and an attempt starts at once; reconnect() takes one unit from that
                        // budget.
                        if (reconnectTimes > 0 && state == 1) {
                            restOfReconnectTimes = DlpClient.this.reconnectTimes;
                            reconnect(timeoutInSeconds);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Counts state-2 reports in the current attempt; only when every layer has reported is
            // the attempt treated as failed.
            if (state == 2 && restOfConnectedLinkLayer != -1 && !isClosedByUser) {
                restOfConnectedLinkLayer--;
                if (restOfConnectedLinkLayer == 0) {
                    if (restOfReconnectTimes <= 0) {
                        onConnectionStateChangeHandler(state);
                    } else {
                        onConnectionStateChangeHandler(state);
                        // Example: with reconnectTimes 3, connect() sets 4 and the first
                        // reconnect() leaves 3, so a failed attempt waits 30000 ms; then 2 (60000
                        // ms), then 1 (300000 ms), then 0, where the failure is only forwarded.
                        reconnectHandler.postDelayed(reconnectRunnable, setWaitSecondsForReconnect(restOfReconnectTimes));
                    }
                }
            }
            // Stored after the checks above so that the next callback compares against this
            // aggregate.
            lastConnectionState = isConnected();
        }

        @Override
        public void onRead(ToClientOuter data) {
            Logger.i(TAG, "dlpClient onRead raw data : " + data.toString());
            String msgId = data.getToClient().getHeader().getMessageId();
            // An id seen before is dropped, so a message arriving over more than one layer is
            // forwarded once.
            if (!messageIdList.contains(msgId)) {
                messageIdList.add(msgId);
                Logger.i(TAG, "dlpClient onRead data by selected");
                onReadHandler(data);
                // Trimming when the list reaches 100 leaves at most 99 ids after each insert; an
                // id older than that is accepted again.
                if (messageIdList.size() >= 100) {
                    messageIdList.remove(0);
                }
            }
        }

        @Override
        public void onWrite(int state, ToServerOuter data) {
            // Results for messages not recorded by write(), or already settled, are ignored.
            if (!requestMap.containsKey(data)) {
                return;
            }
            //发送成功只回调一次
            if (state == 5) {
                onWriteHandler(state, data);
                // Removing the entry settles the message, so later results for it from other
                // layers are ignored.
                requestMap.remove(data);
            }
            //发送失败则等待全部通道回调后再回调一次
            if (state == 6) {
                // Example with two layers: the first failure stores 1 (1 < 2), and the second
                // reaches 2 and forwards a single state 6; a success in between forwards 5 and
                // drops the entry.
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
     * Registers the shared inner listener and keeps linkLayerCount in step with the list.
     */
    private void addLinkLayer(ILinkLayer client, Listener listener) {
        client.registerListener(listener);
        linkLayers.add(client);
        linkLayerCount = linkLayers.size();
    }

    /**
     * Posting to the main looper means outside listeners run on the main thread, after the current
     * layer callback has returned.
     */
    private void onConnectionStateChangeHandler(final int state) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onConnectionStateChange(state);
                }
            }
        });
    }

    private void onReadHandler(final ToClientOuter data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onRead(data);
                }
            }
        });
    }

    private void onWriteHandler(final int state, final ToServerOuter data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onWrite(state, data);
                }
            }
        });
    }

    /**
     * Starts one attempt on every layer; the countdown is reset before any layer can report, and
     * the attempt uses one unit of the budget.
     */
    private void reconnect(int timeoutInSeconds) throws IOException {
        if (isClosedByUser) {
            Logger.i(TAG, "reconnect isClosedByUser true");
            return;
        }
        Logger.i(TAG, DlpClient.this + " reconnect()");
        restOfConnectedLinkLayer = linkLayerCount;
        restOfReconnectTimes--;
        for (ILinkLayer linkLayer : linkLayers) {
            linkLayer.connect(timeoutInSeconds);
        }
    }

    /**
     * Maps remaining attempts to a delay in milliseconds: 1→300000, 2→60000, 3→30000, 4→10000,
     * 5→5000, otherwise 0, so waits lengthen as retries run out; the value is also stored in
     * waitTimesForReconnect.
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
        // Rejected requests report state 2 without touching the layers or the retry budget.
        if (mDevice.getDeviceId() == null) {
            onConnectionStateChangeHandler(2);
            return;
        }
        // Already connected: report state 0 and leave the layers alone.
        if (isConnected()) {
            onConnectionStateChangeHandler(0);
            return;
        }
        if (timeoutInSeconds < 0) {
            onConnectionStateChangeHandler(2);
            return;
        }
        DlpClient.this.timeoutInSeconds = timeoutInSeconds;
        // One extra unit because the initial attempt made by reconnect() below also uses up the
        // budget.
        restOfReconnectTimes = DlpClient.this.reconnectTimes + 1;
        // Must be cleared before reconnect(), which returns early while it is set.
        isClosedByUser = false;
        waitTimesForReconnect = 0;
        reconnectHandler.removeCallbacks(reconnectRunnable);
        reconnect(timeoutInSeconds);
    }

    @Override
    public void disconnect() throws IOException {
        // Set first, so that state changes raised while the layers close do not trigger a retry.
        isClosedByUser = true;
        reconnectHandler.removeCallbacks(reconnectRunnable);
        for (ILinkLayer linkLayer : linkLayers) {
            linkLayer.disconnect();
        }
    }

    public DeviceInfo getDevice() {
        return mDevice;
    }

    @Override
    public boolean isConnected() {
        // True if any layer is connected; with no layers it is false.
        for (ILinkLayer linkLayer : linkLayers) {
            if (linkLayer.isConnected()) {
                return true;
            }
        }
        return false;
    }

    public Handler mHandler = new Handler(Looper.getMainLooper());
    public List<ILinkLayer> linkLayers = new ArrayList<>();
    public List<Listener> listeners = new ArrayList<>();

    @Override
    public void registerListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void unRegisterListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public ToServerOuter write(@NonNull ToServerOuter serverOuter) {
        // With no layer connected, the failure is posted at once and nothing is recorded; the same
        // object is returned in every case.
        if (!isConnected()) {
            onWriteHandler(6, serverOuter);
            return serverOuter;
        }
        // Recorded before the layers write, so that results reported during write() are matched.
        requestMap.put(serverOuter, 0);
        for (ILinkLayer client : linkLayers) {
            client.write(serverOuter);
        }
        return serverOuter;
    }
}
