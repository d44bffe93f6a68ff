/*
 * Runs a request described by a NetBuilder and reports to a NetResultCallBack using the builder's
 * request code. excute validates first, then serves from NetCachManager when caching is on, and
 * otherwise, or after a cache miss, runs the RequestCall that the subclass builds. Network results
 * are parsed in parseNetworkResponse, with the builder's parser if it has one, and successful ones
 * are cached again. excute_sync is a blocking variant that returns a SyncResponse.
 */
package com.baidu.duer.net.request;

import android.annotation.TargetApi;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.InflateException;

import com.baidu.duer.net.NetTool;
import com.baidu.duer.net.builder.NetBuilder;
import com.baidu.duer.net.builder.NetPostBuilder;
import com.baidu.duer.net.cache.NetCachManager;
import com.baidu.duer.net.result.ErrorResult;
import com.baidu.duer.net.result.NetResultCallBack;
import com.baidu.duer.net.result.SyncResponse;
import com.baidu.duer.net.utils.ExceptionUtil;
import com.baidu.duer.net.utils.NetUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;
import com.zhy.http.okhttp.utils.L;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

import okhttp3.Call;
import okhttp3.Response;

public abstract class NetRequest implements RequestInter {

    /**
     * Supplies the url, tag, params, parser, request code and cache flags for every step.
     */
    public NetBuilder netBuilder = null;

    public NetRequest(NetBuilder netBuilder) {
        this.netBuilder = netBuilder;
        OkHttpUtils.getInstance().setReadTimeout(10000, TimeUnit.MILLISECONDS);
        OkHttpUtils.getInstance().setWriteTimeout(15000, TimeUnit.MILLISECONDS);
        OkHttpUtils.getInstance().setConnectTimeout(10000, TimeUnit.MILLISECONDS);
    }

    /**
     * 检查网络的链接状态和输入合法性
     */
    @TargetApi(8)
    private ErrorResult checkValidity() {
        // Checks run in order, and the first failure is returned: connectivity, then the url
        // pattern, then POST params. An InflateException from the connectivity check is reported
        // as a missing-permission error.
        try {
            if (!NetUtil.isNetworkAvailable(NetTool.getInstance().getContext())) {
                return ErrorResult.TYPE_NET_NOT_CONNECT;
            }
        } catch (InflateException e) {
            return ErrorResult.TYPE_NET_STATUS_NOT_PERMISSION;
        }
        Matcher matcher = Patterns.WEB_URL.matcher(netBuilder.getUrl());
        // matches() requires the whole url string to fit Patterns.WEB_URL, not just a part of it.
        boolean isUrl = matcher.matches();
        if (!isUrl) {
            return ErrorResult.TYPE_URL_INVALID;
        }

        if (netBuilder instanceof NetPostBuilder) {
            NetPostBuilder netPostBuilder = (NetPostBuilder) netBuilder;
            // Only null params are rejected; an empty params object passes.
            if (netPostBuilder.getParams() == null) {
                return ErrorResult.TYPE_PARAM_EMPTY;
            }
        }
        return ErrorResult.TYPE_RIGHT;
    }

    private void excuteRequest(final RequestCall requestCall, final NetResultCallBack callBack) {
        requestCall.execute(new Callback() {

            @Override
            public void inProgress(float progress) {
                super.inProgress(progress);
                //progress   0-1.0
                callBack.doProgress(netBuilder.getRequestCode(), (int) (progress * 100));
            }

            @Override
            public void onAfter() {
                super.onAfter();
                callBack.doAfter(netBuilder.getRequestCode());
            }

            @Override
            public void onError(Call call, Exception e) {
                // NetUtil turns the exception into the code and message passed to doError.
                ErrorResult errorResult = NetUtil.getErrorCodeAndMsg(e);
                callBack.doError(netBuilder.getRequestCode(), errorResult.getCode(), errorResult.getMsg());
            }

            @Override
            public void onResponse(Object response) {
                // A null value means there was no body. It is reported as a parse error rather
                // than a success.
                if (response == null) {
                    callBack.doError(netBuilder.getRequestCode(), ErrorResult.TYPE_PASE_ERROR.getCode(), ErrorResult.TYPE_PASE_ERROR.getMsg());
                    return;
                }
                // false marks data from the network. It is then cached under the same
                // requestCall.getOkHttpRequest().getUrl() value that excute uses to read the cache.
                callBack.doSuccess(netBuilder.getRequestCode(), false, response);
                if (netBuilder.isNeedCache()) {
                    String url = requestCall.getOkHttpRequest().getUrl();
                    NetCachManager.getInstance().asyn_putObject(url, response);
                }
            }

            @Override
            public Object parseNetworkResponse(Response response) throws Exception {
                if (response != null && response.body() != null) {
                    // The receive time is captured before the body is read. The body string can be
                    // read only once, so it is kept in result.
                    long receivedTime = response.receivedResponseAtMillis();
                    String result = response.body().string();
                    if (NetTool.getInstance().isDebug()) {
                        L.e("===================start=========================");
                        L.e("okhttp:::+ request:::" + requestCall.getOkHttpRequest().toString());
                        L.e("=================continue========================");
                        L.e("okhttp:::+ response:::" + result);
                        L.e("====================end==========================");
                    }
                    // Without a parser the raw string is returned and no receive time is reported.
                    // With a parser, arrivedResponseTime is called before parsing.
                    if (netBuilder.getParser() == null) {
                        return result;
                    } else {
                        callBack.arrivedResponseTime(receivedTime);
                        return netBuilder.getParser().parse(result);
                    }
                } else {
                    return null;
                }

            }

        });
    }

    @Override
    public void excute(final NetResultCallBack callBack) {
        // doBefore is always sent first. On a validation failure, doError and doAfter follow, and
        // no request is built.
        ErrorResult errorResult = checkValidity();
        callBack.doBefore(netBuilder.getRequestCode());
        if (errorResult != ErrorResult.TYPE_RIGHT) {
            callBack.doError(netBuilder.getRequestCode(), errorResult.getCode(), errorResult.getMsg());
            callBack.doAfter(netBuilder.getRequestCode());
            return;
        }
        final RequestCall requestCall = getRequestBuilder();
        //缓存模式
        if (!netBuilder.isNeedCache()) {
            excuteRequest(requestCall, callBack);
        } else {
            L.e("===============================cache url =============" + requestCall.getOkHttpRequest().getUrl());
            // The cache is looked up with the builder's tag and the request's url value as the
            // key. The answer arrives in returnCacheData.
            NetCachManager.getInstance().getSerial(netBuilder.getTag(),
                    requestCall.getOkHttpRequest().getUrl(), new NetCachManager.ReadCacheDataCallBack() {
                        @Override
                        public void returnCacheData(Object data) {
                            if (data != null) {
                                L.e("=======cache url ============= data loaded from cache");
                                // A cache hit gets doSuccess with true and then doAfter. With
                                // forceLoadAfterCache, the network request then runs too, so the
                                // callback can receive a second doSuccess and doAfter pair.
                                callBack.doSuccess(netBuilder.getRequestCode(), true, data);
                                callBack.doAfter(netBuilder.getRequestCode());
                                if (netBuilder.isForceLoadAfterCache()) {
                                    L.e("=======forceLoadAfterCache======");
                                    excuteRequest(requestCall, callBack);
                                } else {
                                    requestCall.cancel();
                                }
                            } else {
                                // A null from the cache falls through to a normal network request.
                                L.e("=======cache data timeout ============= data loaded from net");
                                excuteRequest(requestCall, callBack);
                            }
                        }
                    });
        }
    }

    /**
     * Subclasses build a new RequestCall from netBuilder on every call.
     */
    public abstract RequestCall getRequestBuilder();

    @Override
    public SyncResponse excute_sync() {
        // Each getRequestBuilder call builds a separate RequestCall. The cache key, the executed
        // request and the logged request therefore come from different builds.
        String cache_key = getRequestBuilder().getOkHttpRequest().getUrl();
        SyncResponse syncResponse = new SyncResponse<>();
        //缓存模式
        Object cached = netBuilder.isNeedCache() ? NetCachManager.getInstance().getString(cache_key) : null;
        if (cached != null) {
            syncResponse.setData(cached);
            syncResponse.setCache(true);
            return syncResponse;
        } else {
            String result;
            try {
                result = getRequestBuilder().execute().body().string();
                if (NetTool.getInstance().isDebug()) {
                    L.e("===================start=========================");
                    L.e("okhttp:::+ request:::" + getRequestBuilder().getOkHttpRequest().toString());
                    L.e("=================continue========================");
                    L.e("okhttp:::+ response:::" + result);
                    L.e("====================end==========================");
                }
                // An empty body gives a SyncResponse with no data. A non-empty one holds either
                // the raw string or, when there is a parser, the parser's result.
                if (!TextUtils.isEmpty(result)) {
                    if (netBuilder.isNeedCache()) {
                        NetCachManager.getInstance().asyn_putObject(cache_key, result);
                    }
                    syncResponse.setData(result);
                    if (netBuilder.getParser() == null) {
                        syncResponse.setData(result);
                        return syncResponse;
                    } else {
                        syncResponse.setData(netBuilder.getParser().parse(result));
                        return syncResponse;
                    }
                } else {
                    return syncResponse;
                }
            } catch (IOException e) {
                // Any failure is logged only in debug mode and returns null. Callers must tell a
                // null return apart from an empty SyncResponse.
                if (NetTool.getInstance().isDebug()) {
                    Log.e("NetRequest", ExceptionUtil.getExceptionMsg(e));
                }
            } catch (Exception e) {
                if (NetTool.getInstance().isDebug()) {
                    Log.e("NetRequest", ExceptionUtil.getExceptionMsg(e));
                }
            }
            return null;
        }
    }


}
