/*
 * Runs a TCP session with a device over its own Wi-Fi access point. connect checks that the phone
 * is on a supported network, then schedules ApTcpClient.connect to the gateway address on a
 * worker pool. send frames and encrypts a JSON command and queues the write on the same pool.
 * ApTcpClient reports back on the main thread through the OnTcpClientListener methods, which
 * forward to whichever caller callbacks are stored at that moment. Wi-Fi list replies (cmd 80)
 * arrive one per packet and are gathered in entityWifiList. connect must run before send,
 * because it creates the handler and pool.
 */
package syledex.orvibo.com.config;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import syledex.orvibo.com.config.ap.ApConstant;
import syledex.orvibo.com.config.ap.ApTcpClient;
import syledex.orvibo.com.config.ap.ApWifiHelper;
import syledex.orvibo.com.config.ap.EntityWifi;
import syledex.orvibo.com.config.util.MyLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class SyleDexHelper implements ApTcpClient.OnTcpClientListener {

    public static final int MAX_WIFI_LIST_SIZE = 5;//获取wifi的时候，达到5个包，就认为一次获取wifi列表结束了
    public static final int MSG_WIFI_LIST = 1;
    /**
     * How long send waits after a cmd 80 request before handleMessage reports whatever list has
     * gathered; a fifth entry arriving earlier cancels this wait in onReceive.
     */
    public static final long SEND_DELAY_MS = 3000L;
    public static volatile SyleDexHelper instance;
    /**
     * Static, like tcpClient below, so every helper instance shares the same Wi-Fi helper and
     * client.
     */
    public static ApWifiHelper wifiHelper;
    public static ApTcpClient tcpClient;
    /**
     * Each of connect, send and homemateClose replaces its callback, so only the latest caller
     * of each hears results.
     */
    public IHomemateConnectCallBackListener connectCallback;
    public ThreadPoolExecutor threadPool;
    public IHomemateOnCloseCallBackListener closeCallback;
    public IHomemateSendCallBackListener sendCallback;
    /**
     * Holds one EntityWifi per cmd 80 reply; homemateClose sets it to null and onReceive recreates
     * it on the next entry.
     */
    public List<EntityWifi> entityWifiList = new ArrayList<>();
    public Context context;

    public Handler handler;

    public SyleDexHelper(Context context) {
        this.context = context;
    }

    public static List<EntityWifi> getEntityWifiList(SyleDexHelper helper) {
        return helper.entityWifiList;
    }

    public static IHomemateSendCallBackListener getSendCallback(SyleDexHelper helper) {
        return helper.sendCallback;
    }

    public static ApWifiHelper getWifiHelper() {
        return wifiHelper;
    }

    public static ApTcpClient getTcpClient() {
        return tcpClient;
    }

    /**
     * 获取实例
     */
    public static SyleDexHelper getInstance(Context context) {
        // The context is used only when the helper is first created; later calls return the
        // existing helper with its original context.
        if (instance == null) {
            synchronized (SyleDexHelper.class) {
                instance = new SyleDexHelper(context);
            }
        }
        return instance;
    }

    //设置是否显示log
    public void setLogEnabled(boolean enabled) {
        MyLogger.setEnabled(enabled);
    }

    private void initResources(Context context) {
        if (wifiHelper == null) {
            wifiHelper = new ApWifiHelper(context);
        }
        if (threadPool == null) {
            // At most four threads and three queued tasks; when all are busy and the queue is
            // full, DiscardOldestPolicy drops the oldest queued connect or send task to admit the
            // new one.
            threadPool = new ThreadPoolExecutor(2, 4, 3, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(3), new ThreadPoolExecutor.DiscardOldestPolicy());
        }
        if (handler == null) {
            // Built without an explicit Looper, so it binds to the Looper of the thread calling
            // connect; that thread must have one, such as the main thread.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_WIFI_LIST) {
                        // If fewer than five entries have been collected when the timer fires, the
                        // callback gets the partial list, or an empty string when none arrived.
                        String data2send = entityWifiList != null && !entityWifiList.isEmpty() ? new Gson().toJson(entityWifiList) : "";//获取wifi列表
                        if (sendCallback != null) {
                            sendCallback.homemateOnMessage(data2send);
                        }
                    }
                }
            };
        }
    }

    private boolean isConnectedToSupportedWifi() {
        // Either name qualifies; isConnectedTo also requires the gateway address to match, and it
        // accepts an empty SSID.
        if (wifiHelper != null && (wifiHelper.isConnectedTo(ApConstant.ALINK_SSID) || wifiHelper.isConnectedTo(ApConstant.AP_SSID_PREFIX))) {
            MyLogger.getLogger().log((Object) "连接的到了支持绑定的wifi");
            return true;
        } else {
            MyLogger.getLogger().log((Object) "连接的到了不绑定的wifi");
            return false;
        }
    }


    /**
     * tcp连接
     */
    public void connect(IHomemateConnectCallBackListener connectCallback) {
        this.connectCallback = connectCallback;
        initResources(context);
        // The check runs before any socket work; on an unsupported network only
        // ERROR_UNSUPPORTED_WIFI is reported.
        boolean connectedToAlink = isConnectedToSupportedWifi();
        if (connectedToAlink) {
            // Any earlier session is closed first. close does not clear this static field, so the
            // same client object is reused, and connect opens a new channel and selector on it.
            if (tcpClient != null) {
                tcpClient.close();
            }
            if (tcpClient == null) {
                tcpClient = ApTcpClient.getInstance();
            }
            if (tcpClient != null) {
                SyleDexConnectTcpRunnbale runnbale = new SyleDexConnectTcpRunnbale();
                // connect blocks while the socket connects, so it runs on the pool. Its outcome
                // reaches onConnectSuccess or onConnectFail through the client's main-thread
                // handler, not through its return value.
                threadPool.execute(runnbale);
                // The listener is set after the task is scheduled. When connect runs on the main
                // thread, the connect result cannot be handled before this line, because its
                // message is queued on that same thread.
                tcpClient.setOnReceiveMessageListener((ApTcpClient.OnTcpClientListener) this);
            }
        } else {
            if (connectCallback != null) {
                connectCallback.homemateOnError(ApConstant.ERROR_UNSUPPORTED_WIFI);
            }
        }
    }

    /**
     * 连接网关ip上的tcp端口
     */
    class SyleDexConnectTcpRunnbale implements Runnable {

        public SyleDexConnectTcpRunnbale() {}

        @Override
        public void run() {
            String ip = ApConstant.TCP_HOST != null ? ApConstant.TCP_HOST : wifiHelper.getGatewayIp();//这个就是ip，这里不做处理
            tcpClient.connect(ip, ApConstant.TCP_PORT);
        }
    }

    /**
     * 清除所有资源
     */
    public void homemateClose(IHomemateOnCloseCallBackListener closeCallback) {
        // Stored before the client is closed, so the MSG_CLOSED that close posts reaches
        // onTcpClosed and then this callback.
        this.closeCallback = closeCallback;
        if (tcpClient != null) {
            tcpClient.close();
            tcpClient = null;
        }
        if (wifiHelper != null) {
            wifiHelper = null;
        }
        if (threadPool != null) {
            // shutdownNow interrupts running connect or send tasks and discards queued ones.
            threadPool.shutdownNow();
            threadPool = null;
        }
        if (entityWifiList != null) {
            entityWifiList.clear();
            entityWifiList = null;
        }
        if (handler != null) {
            handler.removeCallbacks(null);
            handler = null;
        }
        // closeCallback is kept here and cleared only after onTcpClosed has notified it.
        connectCallback = null;
        sendCallback = null;
    }

    /**
     * 发送数据
     */
    public void send(String data2send, IHomemateSendCallBackListener sendCallback) {
        this.sendCallback = sendCallback;
        if (tcpClient != null) {
            if (data2send != null) {
                try {
                    JSONObject object = new JSONObject(data2send);
                    int cmd = object.getInt(ApConstant.KEY_CMD);
                    // A cmd 80 request empties the list and restarts the 3-second timer; any
                    // other command cancels a pending one, so a list is not reported to the new
                    // sendCallback.
                    if (cmd == ApConstant.CMD_WIFI_INFO) {
                        if (entityWifiList != null) {
                            entityWifiList.clear();
                        }
                        handler.removeMessages(MSG_WIFI_LIST);
                        handler.sendEmptyMessageDelayed(MSG_WIFI_LIST, SEND_DELAY_MS);
                    } else {
                        handler.removeMessages(MSG_WIFI_LIST);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SyleDexSendMsgRunnable runn = new SyleDexSendMsgRunnable();
                // getCommand returns null when encryption fails. That null makes the write in
                // sendBytes throw, which is reported through onSendFail as ERROR_SEND.
                byte[] data = ApTcpClient.getCommand(data2send, ApConstant.KEY_PK);
                runn.setData(data);
                threadPool.execute(runn);
            } else {
                MyLogger.getLogger().log((Object) "data is empty");
            }
        } else {
            MyLogger.getLogger().log((Object) "apTcpClient =null");
        }
    }

    /**
     * 发送消息
     */
    class SyleDexSendMsgRunnable implements Runnable {

        public byte[] data;

        public SyleDexSendMsgRunnable() {}

        public void setData(byte[] data) {
            this.data = data;
        }

        @Override
        public void run() {
            tcpClient.sendBytes(data);
        }
    }

    @Override
    public void onConnectSuccess() {
        // The network is checked again once the socket is open. If the phone is no longer on a
        // supported network, ERROR_UNSUPPORTED_WIFI is reported even though the connection
        // succeeded.
        boolean connectedToAlink = isConnectedToSupportedWifi();
        if (connectedToAlink) {
            if (connectCallback != null) {
                connectCallback.homemateOnConnect();
            }
        } else {
            if (connectCallback != null) {
                connectCallback.homemateOnError(ApConstant.ERROR_UNSUPPORTED_WIFI);
            }
            MyLogger.getLogger().log((Object) "连接的不是支持的wifi");
        }
    }

    @Override
    public void onReceive(String data) {//最核心的数据回调
        try {
            JSONObject object = new JSONObject(data);
            int cmd = object.getInt(ApConstant.KEY_CMD);
            if (cmd == ApConstant.CMD_WIFI_INFO) {//该功能是获回wifi扫描列表，其他列表不做过滤
                Gson gson = new Gson();
                // Gson maps the whole reply object, cmd included, onto EntityWifi.
                EntityWifi entityWifi = gson.fromJson(object.toString(), EntityWifi.class);
                if (entityWifi != null) {
                    if (entityWifiList == null) {
                        entityWifiList = new ArrayList<>();
                    }
                    if (entityWifiList != null) {
                        entityWifiList.add(entityWifi);
                        MyLogger.getLogger().log((Object) ("entityWifiList size=" + entityWifiList.size()));
                    }
                }
                // From the fifth entry on, every further entry sends the whole list again and
                // cancels the pending timer; for example, entries five and six trigger callbacks
                // with 5 and then 6 items.
                if (entityWifiList != null && entityWifiList.size() >= MAX_WIFI_LIST_SIZE) {
                    data = gson.toJson(entityWifiList);
                    handler.removeMessages(MSG_WIFI_LIST);
                    if (sendCallback != null) {
                        sendCallback.homemateOnMessage(data);
                    }
                }

            } else {
                // Replies with any other cmd are passed through as the decrypted JSON text.
                if (sendCallback != null) {
                    sendCallback.homemateOnMessage(data);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.getLogger().log(e);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.getLogger().log(e);
        }

        // When a list was just delivered, data now holds the serialized list rather than the
        // single reply.
        MyLogger.getLogger().log((Object) ("onReceive 运行到最后了" + data));
    }

    @Override
    public void onConnectFail() {
        if (connectCallback != null) {
            connectCallback.homemateOnError(ApConstant.ERROR_CONNECT);
        }
    }

    @Override
    public void onSendFail() {
        if (sendCallback != null) {
            sendCallback.homemateOnError(ApConstant.ERROR_SEND);
        }
    }

    @Override
    public void onTcpError() {
        if (closeCallback != null) {
            closeCallback.homemateOnError(ApConstant.ERROR_CLOSE);
        }
    }

    @Override
    public void onTcpClosed() {
        if (closeCallback != null) {
            closeCallback.homemateOnClose();
            // Cleared after one notification, so a later close reports only to the callback given
            // to the next homemateClose.
            closeCallback = null;
        }
    }

    /**
     * 接口回调，用于连接的时候，连接失败或者连接成功的回调
     */
    public interface IHomemateConnectCallBackListener {
        void homemateOnConnect();

        void homemateOnError(int errCode);
    }

    public interface IHomemateOnCloseCallBackListener {
        void homemateOnError(int errCode);

        void homemateOnClose();
    }

    public interface IHomemateSendCallBackListener {
        void homemateOnMessage(String data);

        void homemateOnError(int errCode);
    }
}
