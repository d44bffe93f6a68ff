/*
 * Form requests shaped the way the app's Kotlin ones compile (BaseAsyPostForm, PostWearDeviceLoc):
 * a base with the server annotation, a final field, a header set on construction (one of them null)
 * and a parserHeaders override, and a request with private, unset, null and static fields.
 */
package com.yh.superhelperx.http;

import com.yh.superhelperx.http.note.HttpInlet;
import com.yh.superhelperx.http.note.HttpServer;

import org.json.JSONObject;

import okhttp3.Headers;

public class FormRequests {
    static String token = "tk";
    static String replyType;

    @HttpServer("http://127.0.0.1:1")
    public static class BaseForm<T> extends AsyPostForm<T> {
        private final String platformType = "Android-partner";

        BaseForm(AsyCallBack<T> asyCallBack) {
            super(asyCallBack);
            header("token", token);
            header("absent", null);
        }

        @Override
        public void parserHeaders(Headers headers) {
            replyType = headers.get("Content-Type");
        }
    }

    @HttpInlet("/yh/form")
    public static class PostForm extends BaseForm<String> {
        public static String shared = "not sent";
        public String sn;
        private String unset;
        private final String command = "CR";
        private Integer cdma = 7;

        PostForm(AsyCallBack<String> asyCallBack) {
            super(asyCallBack);
        }

        @Override
        public String parser(JSONObject json) throws Exception {
            return json.getString("data");
        }
    }
}
