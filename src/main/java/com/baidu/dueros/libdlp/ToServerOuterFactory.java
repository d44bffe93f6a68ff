/*
 * Builds the app's messages to the speaker, each with a new message id and the phone's uuid (set
 * once by the app, see XiaoDuModule.initSdk).
 */
package com.baidu.dueros.libdlp;

import com.baidu.dueros.libdlp.bean.Header;
import com.baidu.dueros.libdlp.bean.Payload;
import com.baidu.dueros.libdlp.bean.ToServer;
import com.baidu.dueros.libdlp.bean.ToServerOuter;
import com.google.gson.Gson;

import java.util.UUID;

public class ToServerOuterFactory {
    private static String uuid;

    public static String getUuid() {
        return uuid;
    }

    public static void setUuid(String uuid) {
        ToServerOuterFactory.uuid = uuid;
    }

    static ToServerOuter build(String namespace, String name, Payload payload) {
        payload.setRawMessage(new Gson().toJson(payload));
        return new ToServerOuter(new ToServer(new Header(namespace, name, UUID.randomUUID().toString()), payload), uuid);
    }

    public static class Screen {
        /** A link the user followed on the phone, to open on the speaker; the token names the screen it was on. */
        public static ToServerOuter LinkClicked(String token, String url) {
            LinkClickedPayload payload = new LinkClickedPayload();
            payload.token = token;
            payload.url = url;
            return build("dlp.screen", "LinkClicked", payload);
        }

        /** Asks the speaker what it is playing (answered with RenderPlayerInfo). */
        public static ToServerOuter getRenderPlayerInfo() {
            return build("dlp.screen", "GetRenderPlayerInfo", new Payload());
        }
    }

    public static class SystemInformation {
        /** Asks the speaker for its status (answered with Status, which carries its sn). */
        public static ToServerOuter getStatus() {
            return build("dlp.system_information", "GetStatus", new Payload());
        }

        /** Resets the speaker to its factory settings. */
        public static ToServerOuter hardReset() {
            return build("dlp.system_information", "HardReset", new Payload());
        }
    }

    public static class LinkClickedPayload extends Payload {
        public String token;
        public String url;
    }
}
