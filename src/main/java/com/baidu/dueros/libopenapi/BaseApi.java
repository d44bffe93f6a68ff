/*
 * Base for API classes that send HTTP requests through NetTool. The many requestGet, requestPost
 * and sync overloads only fill in defaults (null tag, request code 0, no cache, form or string
 * parameter type) and funnel into four core methods. Each core method appends statistics
 * parameters to the caller's map, tags the request with the context's hashCode or else the given
 * tag, then builds and runs it. Asynchronous results pass through getNetResultCallBack, which
 * turns a non-zero response status into an error and reports status 2 to the callback registered
 * by initialize; synchronous calls return the raw SyncResponse.
 */
package com.baidu.dueros.libopenapi;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duer.net.NetTool;
import com.baidu.duer.net.config.ParamType;
import com.baidu.duer.net.result.NetParser;
import com.baidu.duer.net.result.NetResultCallBack;
import com.baidu.duer.net.result.SyncResponse;
import com.baidu.dueros.common.Config;
import com.baidu.dueros.common.utils.MobileUtils;
import com.zhy.http.okhttp.cookie.store.CookieStore;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;

/**
 * API
 */
public abstract class BaseApi {
    /**
     * Shared by every BaseApi instance. It is assigned only when initialize receives a context
     * implementing IBdussExpiredCallback; a later initialize with another kind of context leaves
     * the earlier value in place, and while it is null status code 2 is not forwarded.
     */
    public static IBdussExpiredCallback mBdussExpiredCallback;

    /**
     * The host that Config's fixed open API URLs (those under Config.URL) are sent to, read at each
     * request: Config.URL unless setOpenApiDebugUrl named another, as Config.setDlpClientDebugUrl
     * does for the DLP host. It ends with '/'.
     */
    public static String openApiHost = Config.URL;

    public static void setOpenApiDebugUrl(String debugUrl) {
        openApiHost = debugUrl;
    }

    /** The url with its Config.URL part replaced by openApiHost; other urls are kept. */
    public static String openApiUrl(String url) {
        return url != null && url.startsWith(Config.URL) ? openApiHost + url.substring(Config.URL.length()) : url;
    }

    /**
     * 传context进行用户账号认证
     */
    public static void initialize(Context context, CookieStore cookieStore) {
        if (context instanceof IBdussExpiredCallback) {//如果activity继承了接口，则直接拿来
            mBdussExpiredCallback = (IBdussExpiredCallback) context;
        }
        // Passes the cookie store to NetTool; debug mode is switched on every time, with no flag
        // here to turn it off.
        NetTool.getInstance().init(context, cookieStore);
        NetTool.getInstance().setDebug(true);
    }

    /**
     * Writes into the caller's own map, or into a new HashMap when given null, and always
     * overwrites any Content-Type already there. Every POST overload that passes through here
     * therefore carries this header, and the core POST methods derive their MediaType from it.
     */
    private Map<String, String> getHeaderMap(Map<String, String> headers) {
        Map<String, String> tempParams = headers;
        if (null == tempParams) {
            tempParams = new HashMap<>();
        }
        tempParams.put("Content-Type", "application/json;charset=utf-8");
        return tempParams;
    }
    private void checkParam(Context context, String url, Map<String, String> params) {
        if (null == context) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
    }


    /**
     * Mutates params in place, replacing any app_version or operation_system the caller set. A
     * null map is skipped, so requests with null params, including every content-body POST, go out
     * without these fields.
     */
    public void addParamsForStatics(Context context, Map<String, String> params) {
        if (params != null) {
            params.put("app_version", MobileUtils.getAppVersion(context));
            params.put("operation_system", "android");
        }
    }

    /**
     * 无context的取消tag请求,不建议使有context的api使用
     */
    public void cancelTask(String tag) {
        // Core methods use context.hashCode() as the tag whenever context is non-null, so a tag
        // string here only matches requests started with a null context and an explicit tag.
        NetTool.getInstance().cancelRequest(tag);
    }

    /**
     * 传context取消当前请求
     */
    public void cancelTask(Context context) {
        // Cancels everything started with this context, since the core methods tag those requests
        // with the decimal string of context.hashCode().
        if (null == context)
            return;
        NetTool.getInstance().cancelRequest(context.hashCode() + "");
    }

    public void requestGet(Context context, String url,
                           Map<String, String> params,
                           NetParser parser,
                           NetResultCallBack back) {
        // Defaults to no cache and continues through the overload below to the core requestGet.
        requestGet(context,
                url,
                params,
                parser,
                false,
                back);
    }

    public void requestGet(Context context, String url,
                           Map<String, String> params,
                           NetParser parser,
                           boolean isNeedCache,
                           NetResultCallBack back) {
        // Null tag, request code 0 and null headers; with a non-null context the tag would be
        // ignored anyway.
        requestGet(context,
                null,
                0,
                url,
                params,
                null,
                parser,
                isNeedCache,
                back);
    }

    public void requestGet(Context context, String tag, String url,
                           Map<String, String> params,
                           NetParser parser,
                           NetResultCallBack back) {
        // The tag only takes effect when context is null, because the core method prefers
        // context.hashCode().
        requestGet(context,
                tag,
                0,
                url,
                params,
                null,
                parser,
                false,
                back);
    }

    public void requestGetWithHeader(Context context, String url,
                                     Map<String, String> params,
                                     Map<String, String> headers,
                                     NetParser parser,
                                     NetResultCallBack back) {
        // Same chain as requestGet, but headers reach NetTool exactly as given: GET never goes
        // through getHeaderMap, so no Content-Type is added.
        requestGetWithHeader(context,
                url,
                params,
                headers,
                parser,
                false,
                back);
    }

    public void requestGetWithHeader(Context context, String url,
                                     Map<String, String> params,
                                     Map<String, String> headers,
                                     NetParser parser,
                                     boolean isNeedCache,
                                     NetResultCallBack back) {
        requestGet(context,
                null,
                0,
                url,
                params,
                headers,
                parser,
                isNeedCache,
                back);
    }

    public void requestGetWithHeader(Context context, String tag, String url,
                                     Map<String, String> params,
                                     Map<String, String> headers,
                                     NetParser parser,
                                     NetResultCallBack back) {
        // Cache is off; the tag is used only for a null context.
        requestGet(context,
                tag,
                0,
                url,
                params,
                headers,
                parser,
                false,
                back);
    }

    /**
     * Core asynchronous GET. Statistics fields are added to params before build so they go out
     * with the request. Tag example: a context whose hashCode is 12345 yields tag "12345" whatever
     * tag was passed, while a null context uses the tag argument, which may itself be null. The
     * caller's callback is wrapped so the response status is checked before success is reported.
     */
    public void requestGet(Context context, String tag, int requestCode,
                           String url,
                           Map<String, String> params,
                           Map<String, String> headers,
                           NetParser parser,
                           boolean isNeedCache,
                           NetResultCallBack back) {
        checkParam(context, url, params);
        addParamsForStatics(context, params);
        NetTool.get()
                .url(openApiUrl(url))
                .tag(null == context ? tag : (context.hashCode() + ""))
                .requestCode(requestCode)
                .parser(parser)
                .needCache(isNeedCache)
                .params(params)
                .headers(headers)
                .build()
                .excute(getNetResultCallBack(back));
    }

    /**
     * get同步请求，一般在子线程调用
     */
    public SyncResponse syncRequestGet(Context context, String url,
                                       Map<String, String> params,
                                       NetParser parser) {
        // Delegates with null headers and, further down, a null tag and request code 0.
        return syncRequestGetWithHeader(context,
                url,
                params,
                null,
                parser);
    }

    /**
     * get同步请求，一般在子线程调用
     */

    public SyncResponse requestSyncGet(Context context, String tag,
                                   int requestCode,
                                   String url,
                                   Map<String, String> params,
                                   Map<String, String> headers,
                                   NetParser parser) {
        // Unlike the async core, needCache is never set and the response is returned raw: a
        // non-zero status or code 2 is not turned into an error or an expiry notice here, so the
        // caller must inspect the SyncResponse.
        checkParam(context, url, params);
        addParamsForStatics(context, params);
        return NetTool.get()
                .url(openApiUrl(url))
                .tag(null == context ? tag : (context.hashCode() + ""))
                .requestCode(requestCode)
                .parser(parser)
                .params(params)
                .headers(headers)
                .build()
                .excute_sync();
    }


    public SyncResponse syncRequestGetWithHeader(Context context, String url,
                                                Map<String, String> params,
                                                Map<String, String> headers,
                                                NetParser parser) {
        return syncRequestGetWithHeader(context,
                null,
                url,
                params,
                headers,
                parser);
    }

    public SyncResponse syncRequestGetWithHeader(Context context, String tag, String url,
                                                Map<String, String> params,
                                                Map<String, String> headers,
                                                NetParser parser) {
        // Request code 0; headers are passed on unchanged.
        return requestSyncGet(context,
                tag,
                0,
                url,
                params,
                headers,
                parser);
    }

    public void requestPost(Context context, String url,
                            Map<String, String> params,
                            NetParser parser,
                            NetResultCallBack back) {
        // Form parameters with no headers, so mediaType stays null in the core method.
        requestPost(context,
                null,
                0,
                url,
                params,
                null,
                ParamType.form,
                parser,
                back);
    }

    public void requestPost(Context context, String url,
                            Map<String, String> params,
                            Map<String, String> headers,
                            NetParser parser,
                            NetResultCallBack back) {
        // Form parameters, but headers go through getHeaderMap, so the JSON Content-Type is set
        // and parsed into the MediaType.
        requestPost(context,
                null,
                0,
                url,
                params,
                getHeaderMap(headers),
                ParamType.form,
                parser,
                back);
    }

    public void requestPost(Context context, String tag, String url,
                            Map<String, String> params,
                            Map<String, String> headers,
                            NetParser parser,
                            NetResultCallBack back) {
        requestPost(context,
                tag,
                0,
                url,
                params,
                getHeaderMap(headers),
                ParamType.form,
                parser,
                back);
    }

    public void requestPostWithStrParam(Context context, String url,
                                        Map<String, String> params,
                                        NetParser parser,
                                        NetResultCallBack back) {
        // String parameter type with null headers, so unlike the other string overloads no
        // Content-Type or MediaType is set.
        requestPost(context,
                null,
                0,
                url,
                params,
                null,
                ParamType.string,
                parser,
                back);
    }

    public void requestPostWithStrParam(Context context, String tag, String url,
                                        Map<String, String> params,
                                        Map<String, String> headers,
                                        NetParser parser,
                                        NetResultCallBack back) {
        requestPost(context,
                tag,
                0,
                url,
                params,
                getHeaderMap(headers),
                ParamType.string,
                parser,
                back);
    }

    public void requestPostWithStrParam(Context context, String url,
                                        Map<String, String> params,
                                        Map<String, String> headers,
                                        NetParser parser,
                                        NetResultCallBack back) {
        // Headers pass through getHeaderMap, so the caller's map gains the JSON Content-Type.
        requestPost(context,
                null,
                0,
                url,
                params,
                getHeaderMap(headers),
                ParamType.string,
                parser,
                back);
    }

    public void requestPost(Context context, String tag, int requestCode, String url, String content,
                            Map<String, String> headers,
                            ParamType paramType,
                            NetParser parser,
                            NetResultCallBack back) {
        // Sends a raw content body; params is null, so addParamsForStatics adds nothing and no
        // statistics fields are attached.
        requestPost(context,
                tag,
                requestCode,
                url,
                null,
                content,
                headers,
                paramType,
                parser,
                back);
    }

    public void requestPost(Context context, String tag, int requestCode,
                            String url,
                            Map<String, String> params,
                            Map<String, String> headers,
                            ParamType paramType,
                            NetParser parser,
                            NetResultCallBack back) {
        // Params-only variant; content is null.
        requestPost(
                context,
                tag,
                requestCode,
                url,
                params,
                null,
                headers,
                paramType,
                parser,
                back);
    }

    /**
     * Core asynchronous POST. mediaType stays null when headers is null or lacks the exact key
     * Content-Type; for a HashMap such as the one getHeaderMap creates, a key spelled content-type
     * would not match. Statistics fields are added to params before build.
     */
    public void requestPost(Context context, String tag, int requestCode,
                            String url,
                            Map<String, String> params,
                            String content,
                            Map<String, String> headers,
                            ParamType paramType,
                            NetParser parser,
                            NetResultCallBack back) {
        checkParam(context, url, params);
        addParamsForStatics( context, params);
        MediaType mediaType = null;
        if (headers != null && headers.containsKey("Content-Type")) {
            mediaType = MediaType.parse(headers.get("Content-Type"));
        }
        NetTool
                .post()
                .url(openApiUrl(url))
                .content(content)
                .tag(null == context ? tag : (context.hashCode() + ""))
                .requestCode(requestCode)
                .parser(parser)
                .params(params)
                .paramType(paramType)
                .mediaType(mediaType)
                .headers(headers)
                .build()
                .excute(getNetResultCallBack(back));
    }

    public SyncResponse syncRequestPostWithStrParam(Context context, String url,
                                                   Map<String, String> params,
                                                   Map<String, String> headers,
                                                   NetParser parser) {
        // getHeaderMap runs here and again in the next overload; the second call only rewrites the
        // same value.
        return syncRequestPostWithStrParam(context, null, url, params, getHeaderMap(headers), parser);
    }

    public SyncResponse syncRequestPostWithStrParam(Context context, String tag, String url,
                                                    Map<String, String> params,
                                                    Map<String, String> headers,
                                                    NetParser parser) {
        // Always the string parameter type with request code 0.
        return requestSyncPost(context, tag, 0, url, params, getHeaderMap(headers), ParamType.string, parser);
    }

    public SyncResponse requestSyncPost(Context context,
                                     String tag,
                                     int requestCode,
                                     String url,
                                     Map<String, String> params,
                                     Map<String, String> headers,
                                     ParamType paramType,
                                     NetParser parser) {
        // Same steps as the async core POST but with no content body and no needCache; the raw
        // SyncResponse is returned without any status check.
        checkParam(context, url, params);
        addParamsForStatics(context, params);
        MediaType mediaType = null;
        if (headers != null && headers.containsKey("Content-Type")) {
            mediaType = MediaType.parse(headers.get("Content-Type"));
        }
        return NetTool
                .post()
                .url(openApiUrl(url))
                .tag(null == context ? tag : (context.hashCode() + ""))
                .requestCode(requestCode)
                .parser(parser)
                .params(params)
                .mediaType(mediaType)
                .paramType(paramType)
                .headers(headers)
                .build()
                .excute_sync();
    }

    /**
     * Wraps the caller's callback so NetTool's parsed IResponseInter is unwrapped: success hands
     * the caller result.getTarget(), not the wrapper. Every forward is null-guarded, so a null
     * callBack still lets the code 2 expiry notice run.
     */
    private NetResultCallBack getNetResultCallBack(final NetResultCallBack callBack) {
        return new NetResultCallBack<IResponseInter>() {

            @Override
            public void doSuccess(int requestCode, boolean isFromCache, IResponseInter result) {
                Status status = result.getStatus();
                // A missing status counts as success. Example: status code 2 with msg m calls
                // callBack.doError(requestCode, 2, m), then bdussHasExpired(2, m), and returns
                // without doSuccess; code 5 would only produce the doError call.
                if (status != null) {
                    int code = status.getCode();
                    if (code != 0) {
                        if (callBack != null) {
                            callBack.doError(requestCode, code, status.getMsg());
                        }
                        if (code == 2) {//cookie
                            // Reads the static field once into a local so the null check and the
                            // call use the same instance even if initialize replaces it in
                            // between.
                            final IBdussExpiredCallback callback = mBdussExpiredCallback;
                            if (null != callback) {
                                callback.bdussHasExpired(code, status.getMsg());
                            }
                        }
                        return;
                    }
                }
                if (callBack != null) {
                    callBack.doSuccess(requestCode, isFromCache, result.getTarget());
                }
            }

            @Override
            public void doError(int requestCode, int code, String msg) {
                // Transport or parse errors pass straight through; no status check or expiry
                // notice happens on this path.
                if (callBack != null) {
                    callBack.doError(requestCode, code, msg);
                }
            }

            @Override
            public void doBefore(int requestCode) {
                if (callBack != null) {
                    callBack.doBefore(requestCode);
                }
            }

            @Override
            public void doAfter(int requestCode) {
                if (callBack != null) {
                    callBack.doAfter(requestCode);
                }
            }
        };
    }
}
