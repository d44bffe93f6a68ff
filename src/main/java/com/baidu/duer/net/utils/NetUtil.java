/*
 * Helpers for the networking layer: building GET query strings, checking connectivity through
 * ConnectivityManager, and mapping caught exceptions to ErrorResult categories. Keys and values go
 * into the URL exactly as given, with no encoding.
 */
package com.baidu.duer.net.utils;

import android.content.Context;
import android.net.ConnectivityManager;

import com.baidu.duer.net.result.ErrorResult;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.TimeoutException;

public class NetUtil {

    /**
     * 拼接url
     * @param path 原始url
     * @param params 参数
     */
    public static String appendParams(String path, Map<String, String> params) {
        StringBuilder samplingUrl = new StringBuilder();
        if (!path.contains("?")) {
            samplingUrl.append(path + "?");
        } else {
            samplingUrl.append(path + "&");
        }

        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                samplingUrl.append(key);
                samplingUrl.append("=");
                samplingUrl.append(params.get(key));
                samplingUrl.append("&");
            }
        }
        samplingUrl.deleteCharAt(samplingUrl.length() - 1);
        return samplingUrl.toString();
    }

    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means nothing is connected, and that is reported as unavailable.
        if (cm.getActiveNetworkInfo() != null) {
            return cm.getActiveNetworkInfo().isAvailable();
        }

        return false;
    }

    /**
     * 获取错误码和错误信息
     */
    public static ErrorResult getErrorCodeAndMsg(Exception e) {
        // Order matters. ConnectException is a SocketException, and UnknownHostException and
        // SocketTimeoutException are IOExceptions. They must therefore be tested before the
        // broader SocketException and IOException branches.
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return ErrorResult.TYPE_HTTP_ERROR;
        } else if (e instanceof TimeoutException || e instanceof SocketTimeoutException) {
            return ErrorResult.TYPE_OUTOFTIME;
        } else if (e instanceof SocketException) {
            return ErrorResult.TYPE_SOCKET;
        } else if (e instanceof IOException) {
            return ErrorResult.TYPE_IO;
        } else if (e instanceof RuntimeException) {
            return ErrorResult.TYPE_RUN;
        } else {
            return ErrorResult.TYPE_OTHER_EXCEPTION;
        }
    }
}
