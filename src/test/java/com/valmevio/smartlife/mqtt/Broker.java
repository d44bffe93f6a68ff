/*
 * The MQTT side of the tests. The broker is Debian's mosquitto on 127.0.0.1:1883 (res string
 * mqtt_broker_uri): start() runs `mosquitto -p 1883` when nothing listens there and stop() ends that
 * process. say() is the watch platform publishing a message to a user. Robolectric's bindService
 * hands a connection back without creating the service, so connect() creates and binds
 * MQTTService as Android does for a screen's bindService, and waits until its subscription carries
 * messages (a keep-alive, LK, which the screens ignore).
 */
package com.valmevio.smartlife.mqtt;

import android.content.Intent;

import com.valmevio.smartlife.map.conn.bean.WearDeviceLocEvent;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Broker {
    static final String URI = "tcp://127.0.0.1:1883";
    private static Process mosquitto;

    /** What MQTTService posted, in order, as it posted it. */
    public static class Posted {
        public final List<String> texts = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(WearDeviceLocEvent event) {
            texts.add(event.getLocData());
        }
    }

    public static void start() throws Exception {
        if (listening()) {
            return;
        }
        new File("target").mkdirs();
        String command = new File("/usr/sbin/mosquitto").exists() ? "/usr/sbin/mosquitto" : "mosquitto";
        mosquitto = new ProcessBuilder(command, "-p", "1883").redirectErrorStream(true)
                .redirectOutput(new File("target/mosquitto.log")).start();
        for (int i = 0; i < 100 && !listening(); i++) {
            Thread.sleep(50);
        }
        if (!listening()) {
            throw new IllegalStateException("mosquitto did not start; see target/mosquitto.log");
        }
    }

    public static void stop() throws InterruptedException {
        if (mosquitto != null) {
            mosquitto.destroy();
            mosquitto.waitFor();
            mosquitto = null;
        }
    }

    /** The watch platform publishes text to the user, as it does a watch's report or reply. */
    public static void say(String userId, String text) throws Exception {
        MqttClient platform = new MqttClient(URI, "platform_" + System.nanoTime(), new MemoryPersistence());
        platform.connect();
        platform.publish(MQTTService.topicOf(userId), text.getBytes(StandardCharsets.UTF_8), 1, false);
        platform.disconnect();
        platform.close();
    }

    /** Creates and binds MQTTService for the user; returns once a message to the user gets through. */
    public static ServiceController<MQTTService> connect(String userId) throws Exception {
        Intent intent = new Intent().putExtra("userId", userId);
        ServiceController<MQTTService> service = Robolectric.buildService(MQTTService.class, intent).create().bind();
        Posted posted = new Posted();
        EventBus.getDefault().register(posted);
        try {
            for (int i = 0; i < 50 && posted.texts.isEmpty(); i++) {
                say(userId, "[3G*0000000000*0002*LK]");
                Thread.sleep(100);
            }
        } finally {
            EventBus.getDefault().unregister(posted);
        }
        if (posted.texts.isEmpty()) {
            throw new IllegalStateException("MQTTService did not subscribe for " + userId);
        }
        return service;
    }

    private static boolean listening() {
        try (Socket ignored = new Socket("127.0.0.1", 1883)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
