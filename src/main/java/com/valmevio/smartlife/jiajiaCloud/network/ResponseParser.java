/*
 * Parses each response as an ApiResponse envelope and hands back only its result. A nonzero
 * success code becomes a ParseException, so the request fails through the error callback.
 */
package com.valmevio.smartlife.jiajiaCloud.network;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Response;

import rxhttp.wrapper.annotation.Parser;
import rxhttp.wrapper.entity.ParameterizedTypeImpl;
import rxhttp.wrapper.exception.ParseException;
import rxhttp.wrapper.parse.AbstractParser;

@Parser(name = "Response", wrappers = {List.class})
public class ResponseParser<T> extends AbstractParser<T> {

    public ResponseParser() {
    }

    public ResponseParser(Type type) {
        super(type);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T onParse(Response response) throws IOException {
        // Builds the type ApiResponse<T> from the parser's type argument, so convert deserializes
        // the whole envelope rather than the bare result.
        Type types = ParameterizedTypeImpl.get(ApiResponse.class, this.mType);
        ApiResponse<T> data = convert(response, types);
        T t = data.getResult();
        if (data.getSuccess() == 0) {
            // 成功但无结果时返回一个空对象
            if (t != null) {
                return t;
            }
            // Success with a null result returns an empty object of the requested type: an empty
            // list for a list type, else the class with no field set.
            boolean list = mType instanceof ParameterizedType && ((ParameterizedType) mType).getRawType() == List.class;
            return new Gson().fromJson(list ? "[]" : "{}", mType);
        }
        // Reached only for a nonzero code: success 3 with error "busy" throws ParseException with
        // code "3" and message "busy".
        if (data.getSuccess() != 0 || t == null) { //请求失败时抛异常，进入onError回调
            Log.d("JiaJiaCloud", "response error  : " + data.getError());
            throw new ParseException(data.getSuccess() + "", data.getError(), response);
        }
        return t;
    }
}
