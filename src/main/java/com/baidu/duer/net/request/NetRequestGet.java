/*
 * Builds a GET RequestCall from the builder's url, tag, params and headers, then passes the
 * builder's connect, read and write timeout values to the RequestCall.
 */
package com.baidu.duer.net.request;

import com.baidu.duer.net.builder.NetBuilder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

public class NetRequestGet extends NetRequest {

    public NetRequestGet(NetBuilder netBuilder) {
        super(netBuilder);
    }

    @Override
    public RequestCall getRequestBuilder() {
        return OkHttpUtils.get().url(netBuilder.getUrl()).tag(netBuilder.getTag()).params(netBuilder
                .getParams()).headers(netBuilder.headers()).build().connTimeOut(netBuilder.getConnecttimeout()).readTimeOut(netBuilder
                .getReadtimeout()).writeTimeOut(netBuilder.getWritetimeout());
    }

}
