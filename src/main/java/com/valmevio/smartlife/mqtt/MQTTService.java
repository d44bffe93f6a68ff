/*
 * Receives the watch platform's messages for the logged-in user from the MQTT broker and posts each
 * one on EventBus as a WearDeviceLocEvent (location reports, and replies such as a refused video
 * call). Screens bind it with the extra "userId"; it subscribes to that user's topic and
 * disconnects when the last screen unbinds. The broker address is the string mqtt_broker_uri.
 */
package com.valmevio.smartlife.mqtt;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.valmevio.smartlife.R;
import com.valmevio.smartlife.map.conn.bean.WearDeviceLocEvent;
import com.yh.superhelperx.util.UtilLog;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;

import java.nio.charset.StandardCharsets;

public class MQTTService extends Service {
    public static final String TAG = "MQTTService";
    /**
     * The watch platform publishes a user's messages under this prefix plus the user id.
     */
    public static final String TOPIC_PREFIX = "smartwear/";

    /**
     * A plain Binder with no methods of its own: a bound screen gets nothing through it, since
     * every message reaches screens through EventBus.
     */
    private final IBinder binder = new Binder();
    private MqttClient client;
    /**
     * Written on the main thread by onBind and disconnect and read by connect on its own thread;
     * after an unbind it makes a pending connect return without creating a client.
     */
    private volatile boolean bound;

    public static String topicOf(String userId) {
        return TOPIC_PREFIX + userId;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Without a userId no connection is attempted, yet the binder is still returned, so the
        // bind succeeds with no subscription.
        String userId = intent.getStringExtra("userId");
        if (!TextUtils.isEmpty(userId)) {
            String broker = getString(R.string.mqtt_broker_uri);
            bound = true;
            // Connecting and subscribing block, so they run on a separate thread rather than in
            // onBind.
            new Thread(() -> connect(broker, userId), TAG).start();
        }
        return binder;
    }

    /**
     * Synchronized with disconnect, so the two never interleave; the client check keeps a second
     * connect from opening another client while one exists.
     */
    private synchronized void connect(String broker, String userId) {
        if (!bound || client != null) {
            return;
        }
        try {
            // The current time in milliseconds makes each connection's client id differ, as in
            // app_42_<millis> for user 42.
            MqttClient mqttClient = new MqttClient(broker, "app_" + userId + "_" + System.currentTimeMillis(), new MemoryPersistence());
            client = mqttClient;
            client.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    // The first connection subscribes at the end of connect itself; after an
                    // automatic reconnect the clean session has dropped the subscription at the
                    // broker, so it must be renewed here.
                    if (!reconnect) {
                        return;
                    }
                    try {
                        // QoS 1 is at-least-once delivery, so the same message can arrive and be
                        // posted more than once.
                        mqttClient.subscribe(topicOf(userId), 1);
                        UtilLog.log(TAG, "resubscribed " + topicOf(userId) + " at " + serverURI);
                    } catch (MqttException e) {
                        UtilLog.log(TAG, "resubscribe failed: " + e);
                    }
                }
                @Override
                public void connectionLost(Throwable cause) {
                    UtilLog.log(TAG, "connectionLost " + cause);
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    String text = new String(message.getPayload(), StandardCharsets.UTF_8);
                    UtilLog.log(TAG, "messageArrived " + topic + " " + text);
                    // Posted on the MQTT client's callback thread, so subscribers that touch views
                    // must switch to the main thread themselves.
                    EventBus.getDefault().post(new WearDeviceLocEvent(text));
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            options.setAutomaticReconnect(true);
            client.connect(options);
            // Subscribing only after connect returns, since the client must be connected to
            // subscribe.
            client.subscribe(topicOf(userId), 1);
            UtilLog.log(TAG, "subscribed " + topicOf(userId) + " at " + broker);
        } catch (MqttException e) {
            UtilLog.log(TAG, "connect failed: " + e);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        disconnect();
        // Returning false asks for no onRebind call.
        return false;
    }

    @Override
    public void onDestroy() {
        // Also disconnects when the service is destroyed without an unbind; a second call does
        // nothing more, because the client is then null.
        disconnect();
        super.onDestroy();
    }

    private synchronized void disconnect() {
        bound = false;
        if (client == null) {
            return;
        }
        try {
            if (client.isConnected()) {
                client.disconnect();
            }
            client.close();
        } catch (MqttException e) {
            UtilLog.log(TAG, "disconnect failed: " + e);
        }
        // Cleared even when disconnecting failed, so a later bind builds a fresh client.
        client = null;
    }
}
