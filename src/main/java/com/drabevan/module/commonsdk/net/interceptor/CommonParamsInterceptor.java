/*
 * OkHttp interceptor that rewrites every outgoing request in two steps before passing it on: GET
 * requests get their query parameters reordered by name, then the request receives identification
 * headers and a Sign header. Header values come from the RegionEntity given at construction; when
 * it is null the request goes out with no added headers. The sign is computed by LumiDevSDK from
 * the app id, nonce, timestamp, token, the request's parameter string and the secret key. Because
 * the parameter string is read from the already sorted request, it follows the same order as the
 * URL that is sent.
 */
package com.drabevan.module.commonsdk.net.interceptor;

import android.text.TextUtils;

import com.drabevan.lumidevsdk.LumiDevSDK;
import com.drabevan.module.commonsdk.data.RegionEntity;
import com.drabevan.module.commonsdk.utils.MD5Utils;

import java.io.IOException;
import java.util.Arrays;
import java.util.Set;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

/**
 * 需要添加的公共参数的header
 *
 */
public final class CommonParamsInterceptor implements Interceptor {
    public static final String TAG = "CommonParamsInterceptor";

    public static final String METHOD_GET = "GET";


    /**
     * Read on every request, so replacing it changes the headers of later calls.
     */
    public RegionEntity region;
    public CommonParamsInterceptor(RegionEntity region) {
        this.region = region;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Sorting runs before signing so the signed parameter string matches the URL that is
        // actually sent.
        Request preRequest = validateRequest(chain.request());
        return chain.proceed(signRequest(preRequest));
    }

    private Request validateRequest(Request provemRequest) {
        // Only GET takes the query-sorting path; any other method, including a POST with query
        // parameters, goes to validateBody.
        if (TextUtils.equals(provemRequest.method(), METHOD_GET)) {
            return sortQueryParams(provemRequest);
        }

        return validateBody(provemRequest);
    }

    /**
     * Each name with a non-empty value is removed and appended again at the end, so walking the
     * names in sorted order leaves them sorted: for ?b=2&a=1 the names [a, b] give b=2&a=1 after
     * a, then a=1&b=2 after b. Only the first value of a repeated name survives, and names whose
     * first value is empty or absent keep their place ahead of the sorted ones.
     */
    private Request sortQueryParams(Request provemRequest) {
        Set<String> queryParameterNames = provemRequest.url().queryParameterNames();
        // With no query, an unchanged copy of the request is returned.
        if (queryParameterNames.isEmpty())  return provemRequest.newBuilder().build();

        HttpUrl.Builder newUrlBuilder = provemRequest.url().newBuilder();

        // sort params
        String[] paramNames = new String[queryParameterNames.size()];
        queryParameterNames.toArray(paramNames);
        // String's natural order is used, so uppercase names sort before lowercase ones.
        Arrays.sort(paramNames);

        // build sorted params
        for(int i = 0; i < paramNames.length; ++i) {
            String name = paramNames[i];
            String value = provemRequest.url().queryParameter(name);
            if (!TextUtils.isEmpty(value)) {
                // remove all values of the same name
                newUrlBuilder.removeAllQueryParameters(name);
                // add one by one in order
                newUrlBuilder.addQueryParameter(name, value);
            }
        }

        HttpUrl newUrl = newUrlBuilder.build();
        return provemRequest.newBuilder()
                .url(newUrl)
                .build();
    }

    private Request validateBody(Request originalRequest) {
        return originalRequest;
    }

    private Request signRequest(Request provemRequest) {
        Request.Builder requestBuilder = provemRequest.newBuilder();

        // The random UUID is sent as Requestid, and its uppercase hex MD5 of 32 characters becomes
        // the Nonce; the timestamp is the current time in milliseconds as a decimal string.
        String requestId = UUID.randomUUID().toString();
        String nonce = MD5Utils.md5(requestId);
        long timeInMillis = System.currentTimeMillis();

        String appId = "";
        String token = "";
        String timestamp = timeInMillis + "";
        // Computed before the region check, so the body is read even when the request is returned
        // without headers.
        String params = getRequestParams(provemRequest);
        String secretKey = "";
        String userId = "";
        String area = "";
        String lang = "";
        if(region!=null){
            // Region getters map to credentials as written: parent code is the app id, parent name
            // the secret key, city code the token, city name the user id, district name the
            // language and name the area.
            appId = region.getParentCode();
            secretKey = region.getParentName();
            token = region.getCityCode();
            userId = region.getCityName();
            lang = region.getDistrictName();
            area = region.getName();
        }else{
            // Without a region the request keeps its sorted URL but gets none of the headers
            // below.
            return requestBuilder.build();
        }

        //请求头拼接信息
        requestBuilder
                .header("Appid", appId)
                .header("Token", token)
                .header("Time", timestamp)
                .header("Nonce", nonce)
                .header("UserId", userId)
                .header("Lang", lang)
                .header("Area", area);

        requestBuilder.header("Requestid", requestId);

        String signHead = "";
        // If the SDK call throws, the stack trace is printed and the request still proceeds with
        // an empty Sign header.
        try {
            signHead = LumiDevSDK.getSignHead(appId, nonce, timestamp, token, params,secretKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        requestBuilder.header("Sign", signHead);


        return requestBuilder.build();
    }

    /**
     * Builds the string that is signed. For GET it joins name=value pairs with & in the URL's
     * current order, skipping names whose first value is empty, for example a=1&b=2, using decoded
     * values. For other methods it is the body read as UTF-8, and a multipart body yields an empty
     * string.
     */
    private String getRequestParams(Request provemRequest) {
        String params = "";

        if (TextUtils.equals(provemRequest.method(), METHOD_GET)) {
            Set<String> querySet = provemRequest.url().queryParameterNames();
            if (querySet.isEmpty()) return params;

            StringBuilder queryBuilder = new StringBuilder();

            for (String name : querySet) {
                String value = provemRequest.url().queryParameter(name);
                if (!TextUtils.isEmpty(value)) {
                    queryBuilder.append(name);
                    queryBuilder.append("=");
                    queryBuilder.append(provemRequest.url().queryParameter(name));
                    queryBuilder.append("&");
                }
            }

            // Drops the trailing &; the builder is empty when every value was empty.
            if (!TextUtils.isEmpty(queryBuilder)) {
                queryBuilder.deleteCharAt(queryBuilder.length() - 1);
            }

            params = queryBuilder.toString();

        } else {
            if (provemRequest.body() instanceof MultipartBody) return params;

            Request request = provemRequest.newBuilder().build();
            Buffer bodyBuffer = new Buffer();

            // If writing fails, whatever reached the buffer before the error is still returned.
            if (request.body() != null) {
                try {
                    request.body().writeTo(bodyBuffer);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            String bodyString = bodyBuffer.readUtf8();
            return bodyString;
        }

        return params;
    }

}
