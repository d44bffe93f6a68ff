/*
 * One message of the JavaScript bridge, as the page's WebViewJavascriptBridge.js and the native
 * side exchange them: a call (handlerName, data, and a callbackId when an answer is wanted) or an
 * answer (responseId and responseData). data and responseData are JSON values.
 */
package com.baidu.dueros.libwebview;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.List;

public class Message {
    public static final String CALLBACK_ID = "callbackId";
    public static final String RESPONSE_ID = "responseId";
    public static final String RESPONSE_DATA = "responseData";
    public static final String DATA = "data";
    public static final String HANDLER_NAME = "handlerName";

    public String callbackId;
    public String responseId;
    public Object responseData;
    public Object data;
    public String handlerName;

    public String getCallbackId() { return callbackId; }
    public void setCallbackId(String callbackId) { this.callbackId = callbackId; }
    public String getResponseId() { return responseId; }
    public void setResponseId(String responseId) { this.responseId = responseId; }
    public Object getResponseData() { return responseData; }
    public void setResponseData(Object responseData) { this.responseData = responseData; }
    public Object getData() { return data; }
    public void setData(Object data) { this.data = data; }
    public String getHandlerName() { return handlerName; }
    public void setHandlerName(String handlerName) { this.handlerName = handlerName; }

    /** The message as a JSON object's text, with only the fields that are set. */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt(CALLBACK_ID, callbackId);
            json.putOpt(RESPONSE_ID, responseId);
            json.putOpt(RESPONSE_DATA, responseData);
            json.putOpt(DATA, data);
            json.putOpt(HANDLER_NAME, handlerName);
        } catch (JSONException e) {
            // keys are strings
        }
        return json.toString();
    }

    /** The messages of the page's queue: a JSON array, or its text. */
    public static List<Message> toArrayList(Object queue) throws JSONException {
        JSONArray array = queue instanceof JSONArray ? (JSONArray) queue
                : (JSONArray) new JSONTokener(String.valueOf(queue)).nextValue();
        List<Message> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            Message m = new Message();
            m.callbackId = json.has(CALLBACK_ID) ? json.getString(CALLBACK_ID) : null;
            m.responseId = json.has(RESPONSE_ID) ? json.getString(RESPONSE_ID) : null;
            m.responseData = json.opt(RESPONSE_DATA);
            m.data = json.opt(DATA);
            m.handlerName = json.has(HANDLER_NAME) ? json.getString(HANDLER_NAME) : null;
            list.add(m);
        }
        return list;
    }
}
