/*
 * A GET request whose fields go in the query string.
 */
package com.yh.superhelperx.http;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class AsyGet<T> extends Asy<T> {

    public AsyGet(AsyCallBack<T> asyCallBack) {
        super(asyCallBack);
    }

    @Override
    public Request.Builder request(String url, Map<String, Object> fields) {
        // Parses the url into a builder that keeps any query it already has, so the fields are
        // appended after the existing parameters.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            // String.valueOf turns a null value into the text "null"; a map {page=2, size=10} adds
            // page=2 and size=10 in the map's iteration order.
            builder.addQueryParameter(field.getKey(), String.valueOf(field.getValue()));
        }
        return new Request.Builder().url(builder.build()).get();
    }
}
