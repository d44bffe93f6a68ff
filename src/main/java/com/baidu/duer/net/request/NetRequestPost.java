/*
 * Builds the POST RequestCall for a NetPostBuilder. Its body type depends on paramType: string
 * mode sends the builder's content with its media type, and form mode sends params plus any files
 * that exist on disk. Both paths also pass the url, tag, headers and the three timeout values.
 */
package com.baidu.duer.net.request;

import com.baidu.duer.net.builder.NetBuilder;
import com.baidu.duer.net.builder.NetPostBuilder;
import com.baidu.duer.net.config.ParamType;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;

public class NetRequestPost extends NetRequest {

    public NetRequestPost(NetBuilder netBuilder) {
        super(netBuilder);
    }

    @Override
    public RequestCall getRequestBuilder() {
        // The cast requires the builder to be a NetPostBuilder; any other NetBuilder fails here
        // with ClassCastException.
        NetPostBuilder postBuilder = (NetPostBuilder) netBuilder;
        ParamType paramType = netBuilder.paramType();
        if (ParamType.string.equals(paramType)) {
            return OkHttpUtils.postString().url(postBuilder.getUrl()).tag(postBuilder.getTag())
                    .params(postBuilder.getParams()).headers(postBuilder.headers()).content(postBuilder.content())
                    .mediaType(postBuilder.mediaType()).build().connTimeOut(netBuilder.getConnecttimeout()).readTimeOut(netBuilder.getReadtimeout()).writeTimeOut(netBuilder
                    .getWritetimeout());
        } else {
            PostFormBuilder postFormBuilder = OkHttpUtils.post();
            /**
             *发送给服务器的名字，mFile，服务器接收的参数名字
             */
            if (postBuilder.getFilePathList() != null && postBuilder.getFilePathList().size() > 0) {
                for (String path : postBuilder.getFilePathList()) {
                    File file = new File(path);
                    if (file.exists()) {
                        postFormBuilder.addFile("mFile", file.getName(), file);
                    }

                }
            }

            return postFormBuilder.url(postBuilder.getUrl()).tag(postBuilder.getTag())
                    .params(postBuilder.getParams()).headers(postBuilder.headers()).build().connTimeOut(netBuilder.getConnecttimeout())
                    .readTimeOut(netBuilder.getReadtimeout()).writeTimeOut(netBuilder.getWritetimeout());
        }
    }
}
