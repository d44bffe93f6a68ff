/*
 * A POST request whose fields go in a form-urlencoded body.
 */
package com.yh.superhelperx.http;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class AsyPostForm<T> extends Asy<T> {

    public AsyPostForm(AsyCallBack<T> asyCallBack) {
        super(asyCallBack);
    }

    @Override
    public Request.Builder request(String url, Map<String, Object> fields) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            // String.valueOf turns a null value into the text "null"; a map {age=3, id=7} gives
            // the body age=3&id=7 in the map's iteration order.
            form.add(field.getKey(), String.valueOf(field.getValue()));
        }
        // The url is passed as text, so it is parsed here and must already carry its scheme.
        return new Request.Builder().url(url).post(form.build());
    }
}
