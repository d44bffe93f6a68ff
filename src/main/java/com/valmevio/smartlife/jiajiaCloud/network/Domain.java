/*
 * Supplies the default base address for requests and turns a map or any object into a JSON request
 * body through Gson.
 */
package com.valmevio.smartlife.jiajiaCloud.network;

import com.valmevio.smartlife.jiajiaCloud.ZalleLiaUtils;
import com.google.gson.Gson;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rxhttp.wrapper.annotation.DefaultDomain;

public class Domain {
    // 默认域名
    @DefaultDomain
    public static String defaultDomain = ZalleLiaUtils.getInstance().localHttpAddr;

    public RequestBody toRequestBody(HashMap p) {
        Gson gson = new Gson();
        String gsonString = gson.toJson(p);
        // 转换为RequestBody
        return RequestBody.create(MediaType.parse("Content-Type, application/json"), gsonString);
    }
    public RequestBody toRequestBody(Object p) {
        Gson gson = new Gson();

        String gsonString = gson.toJson(p);
        // 转换为RequestBody
        return RequestBody.create(MediaType.parse("Content-Type, application/json"), gsonString);
    }
}
