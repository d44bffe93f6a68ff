/*
 * A mutable holder for one message passed between JavaScript and the client. Each of its nine
 * public fields also has a plain getter and setter that neither validates nor copies, so direct
 * field access and accessor calls see the same value. After the no-argument constructor, every
 * reference field is null and permission is 0. Callers fill it in piece by piece, so readers must
 * handle fields that were never set.
 */
package com.baidu.dueros.libwebview;

import org.json.JSONObject;

/**
 * 类功能描述：js和客户端通信数据格式
 */
public class WebHandlerData {
    public String callBackJs;
    public JSONObject config;
    public CallBackFunction function;
    public String handlerName;
    /**
     * This is typed Object, so readers must check the runtime type before casting.
     */
    public Object data;
    public String scheme;
    public String serviceName;
    /**
     * This is 0 until it is set, and nothing here limits its range.
     */
    public int permission;
    public String currentWebViewUrl;

    public WebHandlerData() {
    }

    public String getCallBackJs() {
        return callBackJs;
    }

    public void setCallBackJs(String callBackJs) {
        this.callBackJs = callBackJs;
    }

    public JSONObject getConfig() {
        return config;
    }

    public void setConfig(JSONObject config) {
        this.config = config;
    }

    public CallBackFunction getFunction() {
        return function;
    }

    public void setFunction(CallBackFunction function) {
        this.function = function;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public Object getData() { return data; }

    public void setData(Object data) { this.data = data; }

    public String getScheme() { return scheme; }

    public void setScheme(String scheme) { this.scheme = scheme; }

    public String getServiceName() { return serviceName; }

    public void setServiceName(String serviceName) { this.serviceName = serviceName; }

    public int getPermission() { return permission; }

    public void setPermission(int permission) { this.permission = permission; }

    public String getCurrentWebViewUrl() { return currentWebViewUrl; }

    public void setCurrentWebViewUrl(String currentWebViewUrl) { this.currentWebViewUrl = currentWebViewUrl; }

}
