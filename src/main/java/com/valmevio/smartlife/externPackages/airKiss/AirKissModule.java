/*
 * Brings AirKiss Wi-Fi setup to React Native JavaScript. startAirKiss checks the options, then
 * starts two Rx pipelines: one broadcasts the AirKissEncoder words as packet lengths to port
 * 10000, and the other listens on port 10000 for a device reply carrying a dsn and a token. The
 * pipelines share state through fields: the receiver checks randomChar, which the sender sets, and
 * the sender stops early on completed, which the receiver sets on success or error. Progress
 * reaches JavaScript as onAirKissSend and onAirKissReceive events. stopAirKiss closes the sockets
 * and clears the subscriptions so that a new run can start.
 */
package com.valmevio.smartlife.externPackages.airKiss;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.widget.Toast;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AirKissModule extends ReactContextBaseJavaModule {

    public String TAG = "AirKissModule";// 定义一个TAG
    public ReactApplicationContext context = null;// 定义好ReactApplicationContext对象
    /**
     * A non-null subscription marks a run as started. Only stopAirKiss sets both back to null, so
     * startAirKiss refuses a second run until stop is called, even after both pipelines have
     * finished.
     */
    public Subscription sendSubscribe = null;
    public Subscription receiveSubscribe = null;
    public DatagramSocket sendSocket = null;
    public DatagramSocket udpServerSocket = null;
    public String dsn;
    public String token;
    /**
     * The receiver sets this on a valid reply or on error, and the sender checks it after every
     * packet it sends.
     */
    public volatile boolean completed;
    public char randomChar;
    /**
     * Static, so all instances share one field, and each start replaces it. While held, Android's
     * Wi-Fi stack passes multicast packets to the app.
     */
    public static WifiManager.MulticastLock lock;
    public DeviceEventManagerModule.RCTDeviceEventEmitter mJSModule = null;
    /**
     * A budget in milliseconds for the whole receive loop, not for each packet.
     */
    public int TIMEOUT = 60000;//Socket阻塞的超时
    /**
     * Where the encoded packets are sent: the limited broadcast on port 10000. A run or test on a
     * development machine points it at a receiver on this machine.
     */
    public static InetSocketAddress sendAddress = new InetSocketAddress("255.255.255.255", 10000);
    public String ON_AIRKISS_SEND = "onAirKissSend";
    public String ON_AIRKISS_RECEIVE = "onAirKissReceive";
    public String AIRKISS_SEND_STATUS_COMPLETED = "completed";
    public String AIRKISS_SEND_STATUS_ERROR = "error";
    public String AIRKISS_SEND_STATUS_NEXT = "next";
    public String AIRKISS_RECEIVE_STATUS_START = "start";
    public String AIRKISS_RECEIVE_STATUS_COMPLETED = "completed";
    public String AIRKISS_RECEIVE_STATUS_ERROR = "error";
    public String AIRKISS_RECEIVE_STATUS_NEXT = "next";

    public AirKissModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    private int byte2IntIP(byte[] bytes) {
        return bytes[0] & 0xff | bytes[1] << 8 & 0xff00 | bytes[2] << 16 & 0xff0000
                | bytes[3] << 24 & 0xff000000;
    }

    /**
     * Each of wifiSSID, wifiPwd and wifiIpAddress is required. A missing key rejects the promise
     * with a message naming it, and nothing is started.
     */
    @ReactMethod
    public void startAirKiss(ReadableMap options, final Promise promise) {
        mJSModule = context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);

        if (!options.hasKey("wifiSSID")) {
            promise.reject("ERROR_STARTAIRKISS", "input wifiSSID");
            return;
        }
        final String ssid = options.getString("wifiSSID");

        if (!options.hasKey("wifiPwd")) {
            promise.reject("ERROR_STARTAIRKISS", "input wifiPwd");
            return;
        }
        final String password = options.getString("wifiPwd");

        if (!options.hasKey("wifiIpAddress")) {
            promise.reject("ERROR_STARTAIRKISS", "input wifiIpAddress");
            return;
        }
        final int localIp = options.getInt("wifiIpAddress");

        if(sendSubscribe!=null||receiveSubscribe!=null){
            promise.reject("ERROR_STARTAIRKISS", "stop first");
            return;
        }
        Log.d(TAG, "ssid : " + ssid + " localIP : " + localIp);

        WifiManager manager = (WifiManager) this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        lock = manager.createMulticastLock("UDPwifi");
        // Clears the previous run's result so a stale completed flag or dsn/token cannot affect
        // this run.
        completed = false;
        token = "";
        dsn = "";
        try {
            // The sender works on an io thread. Callbacks arrive on the main thread, where the
            // toasts and events are issued.
            sendSubscribe = Observable
                    .create(new Observable.OnSubscribe<String>() {
                        @Override
                        public void call(final Subscriber<? super String> subscriber) {
                            // The payload is this zero-filled array. Only the packet length,
                            // buffer[j], carries information.
                            final byte[] buff = new byte[1500];
                            final AirKissEncoder encoder = new AirKissEncoder(ssid, password);
                            // Stored in a field so the receiver thread can compare the first byte
                            // of each reply with it.
                            randomChar = encoder.getRandomChar();
                            Log.d(TAG, "randomChar : " + (int) randomChar);
                            // Closes a socket left from an earlier run before a new one is
                            // created.
                            if (sendSocket != null && !sendSocket.isClosed()) {
                                sendSocket.close();
                            }
                            if (sendSocket != null && sendSocket.isConnected()) {
                                sendSocket.disconnect();
                            }
                            try {
                                sendSocket = new DatagramSocket();
                                sendSocket.setBroadcast(true);
                                int[] buffer = encoder.getBuffer();
                                // Six passes over the whole buffer: the first three at one packet
                                // every 6 ms, the last three at one every 20 ms.
                                for (int i = 0; i < 6; i++) {
                                    long tstart = System.currentTimeMillis();
                                    for (int j = 0; j < buffer.length; j++) {
                                        // Sent to sendAddress, by default the limited broadcast on
                                        // port 10000, the same port the receiver binds.
                                        DatagramPacket localPacket = new DatagramPacket(buff, buffer[j], sendAddress);
                                        sendSocket.send(localPacket);
                                        // break ends only the current pass, so each remaining pass
                                        // still sends one packet before it breaks again.
                                        if (completed) {
                                            break;
                                        }
                                        long tnow = System.currentTimeMillis();
                                        // Deadlines count from the start of the pass, not from the
                                        // last packet, so slow sends are absorbed. In an early
                                        // pass, packet 10 is due 60 ms after tstart, and the
                                        // thread sleeps only if it is ahead of that.
                                        long nextTime = (i < 3 ? 6 : 20) * (long) j + tstart;
                                        if (tnow < nextTime) {
                                            Thread.sleep(nextTime - tnow);
                                        }
                                    }
                                }
                                // Means the broadcast finished or was cut short by completed, not
                                // that the device joined the network.
                                subscriber.onCompleted();
                            } catch (Exception ex) {
                                subscriber.onError(ex);
                                ex.printStackTrace();
                            }finally {
                                sendSocket.close();
                                sendSocket.disconnect();
                            }
                        }
                    }) // 步骤一：数据的来源
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())// 步骤二： 将来源都丢到子线程中处理
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onNext(String s) {
                            Log.d(TAG, "send next ! string : " + s);
                            mJSModule.emit(ON_AIRKISS_SEND, getJsEventParams(ON_AIRKISS_SEND, AIRKISS_SEND_STATUS_NEXT, s));
                        }

                        @Override
                        public void onCompleted() {// 事件队列的完结
                            Log.d(TAG, "send completed");
                            Toast.makeText(context.getApplicationContext(), "发送成功 ", Toast.LENGTH_SHORT).show();
                            mJSModule.emit(ON_AIRKISS_SEND, getJsEventParams(ON_AIRKISS_SEND, AIRKISS_SEND_STATUS_COMPLETED, null));
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d(TAG, "send error");
                            Toast.makeText(context.getApplicationContext(), "发送失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            mJSModule.emit(ON_AIRKISS_SEND, getJsEventParams(ON_AIRKISS_SEND, AIRKISS_SEND_STATUS_ERROR, e.getMessage()));
                        }
                    });//步骤三：定义怎么处理事件队列


            // The receiver runs on its own new thread, so its blocking receive does not hold the
            // sender's io thread.
            receiveSubscribe = Observable
                    .create(new Observable.OnSubscribe<String>() {
                        @Override
                        public void call(final Subscriber<? super String> subscriber) {
                            final byte[] buff = new byte[15000];
                            if (udpServerSocket != null && !udpServerSocket.isClosed()) {
                                udpServerSocket.close();
                            }
                            if (udpServerSocket != null && udpServerSocket.isConnected()) {
                                udpServerSocket.disconnect();
                            }
                            try {
                                // If port 10000 is already bound, this throws SocketException,
                                // which goes to onError.
                                udpServerSocket = new DatagramSocket(10000);

                                // 每轮循环更新Timeout
                                int timeleft = TIMEOUT;
                                long timeNow =System.currentTimeMillis();

                                DatagramPacket inPacket = new DatagramPacket(buff, buff.length);
                                lock.acquire();
                                // timeleft is recomputed from the fixed timeNow on each loop, so
                                // the 60 s budget covers all packets together. Once it runs out,
                                // setSoTimeout makes receive throw SocketTimeoutException, an
                                // IOException, which leads to onError.
                                for (; !udpServerSocket.isClosed() && timeleft>0; timeleft =(int) (TIMEOUT+timeNow-System.currentTimeMillis())){
                                    udpServerSocket.setSoTimeout(timeleft);
                                    udpServerSocket.receive(inPacket);
                                    int receiveIP = byte2IntIP(inPacket.getAddress().getAddress());
                                    // Skips the phone's own broadcasts, which also arrive on this
                                    // port.
                                    if (localIp == receiveIP) {
                                        continue;
                                    }
                                    byte[] packetData = inPacket.getData();
                                    Log.d(TAG, "receive " + inPacket.getLength() + " bytes from " + inPacket.getAddress() + " randomchar is " + (int) packetData[0]);
                                    // A reply must start with this run's randomChar and be at
                                    // least 59 bytes: 1 char, 1 length byte of 24, 24 dsn bytes, 1
                                    // length byte of 32 and 32 token bytes. Any other packet is
                                    // ignored and waiting goes on.
                                    if (packetData[0] == randomChar && inPacket.getLength() >= 59) {
                                        int dsnLen = packetData[1];
                                        if (dsnLen == 24) {
                                            // The token length byte sits right after the dsn, at
                                            // offset 26.
                                            int tokenLen = packetData[2 + dsnLen];
                                            if (tokenLen == 32) {
                                                dsn = new String(packetData, 2, dsnLen);
                                                token = new String(packetData, 2 + dsnLen + 1, tokenLen);
                                                Log.d(TAG, "dsn " + dsn + " token " + token);
                                                // onNext goes out first. Setting completed then
                                                // makes the sender stop after its current packet.
                                                subscriber.onNext("completed");
                                                completed = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Also reached if the loop ends because the socket closed, and
                                // then dsn and token are still empty strings.
                                subscriber.onCompleted();
                            } catch (SocketException e) {
                                subscriber.onError(e);
                                e.printStackTrace();
                            } catch (IOException e) {
                                subscriber.onError(e);
                                e.printStackTrace();
                            } finally {
                                // Releases the lock if it was taken before the loop, whether
                                // the run succeeded or failed.
                                if (lock.isHeld()) {
                                    lock.release();
                                }
                                if (udpServerSocket != null) {
                                    udpServerSocket.close();
                                    udpServerSocket.disconnect();
                                }
                            }
                        }
                    })//步骤一：数据的来源
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())//步骤二： 将来源都丢到子线程中处理
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            Log.d(TAG, "receive start");
                            mJSModule.emit(ON_AIRKISS_RECEIVE, getJsEventParams(ON_AIRKISS_RECEIVE, AIRKISS_RECEIVE_STATUS_START, null));

                        }

                        @Override
                        public void onNext(String s) {
                            Log.d(TAG, "receive next ! string :" + s);
                            Toast.makeText(context.getApplicationContext(), "收到的UDP包：" + s, Toast.LENGTH_SHORT).show();
                            mJSModule.emit(ON_AIRKISS_RECEIVE,
                                    getJsEventParams(ON_AIRKISS_RECEIVE, AIRKISS_RECEIVE_STATUS_NEXT, s));
                        }

                        @Override
                        public void onCompleted() {
                            Log.d(TAG, "receive completed");
                            // The JSON string carries dsn and token in the message field, and both
                            // stay empty when no valid reply arrived.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("dsn", dsn);
                                jsonObject.put("token", token);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mJSModule.emit(ON_AIRKISS_RECEIVE,
                                    getJsEventParams(ON_AIRKISS_RECEIVE, AIRKISS_RECEIVE_STATUS_COMPLETED, jsonObject.toString()));
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d(TAG, "receive error");
                            // Any receive failure, such as a timeout, also stops the sender
                            // through completed.
                            completed = true;
                            Toast.makeText(context.getApplicationContext(), "连接失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            mJSModule.emit(ON_AIRKISS_RECEIVE,
                                    getJsEventParams(ON_AIRKISS_RECEIVE, AIRKISS_RECEIVE_STATUS_ERROR, e.getMessage()));
                        }
                    });//步骤三：定义怎么处理事件队列
            // Resolves as soon as both pipelines are subscribed. Results arrive later as events,
            // not through the promise.
            promise.resolve(null);
        } catch (Exception e) {
            promise.reject("ERROR_STOPAIRKISS", e.getMessage());
        }
    }

    // 发往JS中的数据
      private WritableMap getJsEventParams(String type,String status,String message){
          // Every event has the same three keys: type is the event name, status is start, next,
          // completed or error, and message may be null.
          WritableMap params = new WritableNativeMap();
          params.putString("type",type);
          params.putString("status",status);
          params.putString("message",message);
          return params;
      }

    /**
     * Unsubscribes both pipelines, so JavaScript hears nothing more from this run, and closes the
     * sockets, which ends a blocking receive or send on the worker threads. Setting both
     * subscriptions to null afterwards lets startAirKiss run again.
     */
    @ReactMethod
    public void stopAirKiss(final Promise promise) {
        try {
            Log.d(TAG, "stopAirKiss");

            if (sendSubscribe != null && !sendSubscribe.isUnsubscribed()) {
                sendSubscribe.unsubscribe();
            }

            if (sendSocket != null && sendSocket.isConnected()) {
                sendSocket.disconnect();
            }

            if (sendSocket != null && !sendSocket.isClosed()) {
                sendSocket.close();
            }

            if (receiveSubscribe != null && !receiveSubscribe.isUnsubscribed()) {
                receiveSubscribe.unsubscribe();
            }

            if (udpServerSocket != null && udpServerSocket.isConnected()) {
                udpServerSocket.disconnect();
            }

            if (udpServerSocket != null && !udpServerSocket.isClosed()) {
                udpServerSocket.close();
            }
            receiveSubscribe = null;
            sendSubscribe = null;
            promise.resolve(null);
        } catch (Exception e) {
            promise.reject("ERROR_STOPAIRKISS", e.getMessage());
        }
    }

    @Override
    public String getName() {
        // JavaScript reaches this module through NativeModules under this name.
        return "AirKiss";
    }
}
