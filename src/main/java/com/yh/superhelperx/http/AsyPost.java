/*
 * A POST request whose fields go in a JSON object body (numbers, booleans, strings, collections,
 * maps and arrays as JSON, other values as their text).
 */
package com.yh.superhelperx.http;

import org.json.JSONObject;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class AsyPost<T> extends Asy<T> {
    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public AsyPost(AsyCallBack<T> asyCallBack) {
        super(asyCallBack);
    }

    @Override
    public Request.Builder request(String url, Map<String, Object> fields) throws Exception {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            Object value = JSONObject.wrap(field.getValue());
            json.put(field.getKey(), value != null ? value : String.valueOf(field.getValue()));
        }
        return new Request.Builder().url(url).post(RequestBody.create(JSON, json.toString()));
    }
}
