/*
 * Wraps the DuerOS open API on the client side. Each public method builds a parameter map, and
 * sometimes a query string, for one Config endpoint. It then picks a BaseParser for the expected
 * payload type and hands both to a DuerBaseApi request method. Results reach the caller's
 * IResponse through NetResultCallBackBindIResponse, which forwards errors and successes.
 * dlpControllerServerStatus and getDuerDeviceName work differently: one issues its own OkHttp
 * call, the other runs a blocking InitStatusApi call on a new thread, and both deliver results
 * through the shared static mainHandler. init must therefore run before these calls, and it also
 * configures NetTool with a cookie store.
 */
package com.baidu.dueros.libopenapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.duer.net.NetTool;
import com.baidu.duer.net.result.ErrorResult;
import com.baidu.duer.net.result.NetResultCallBack;
import com.baidu.duer.net.result.SyncResponse;
import com.baidu.dueros.common.Config;
import com.baidu.dueros.common.IResponse;
import com.baidu.dueros.common.Logger;
import com.baidu.dueros.libaccount.Account;
import com.baidu.dueros.libdlp.ServerStatus;
import com.baidu.dueros.libdlp.bean.systemInformation.SystemInformationStatusPayload;
import com.baidu.duer.net.utils.NetUtil;
import com.baidu.dueros.libopenapi.bean.BaiduOauthToken;
import com.baidu.dueros.libopenapi.bean.BindDeviceInfo;
import com.baidu.dueros.libopenapi.bean.DeviceListBean;
import com.baidu.dueros.libopenapi.bean.DirectiveBean;
import com.baidu.dueros.libopenapi.bean.DumiUserInfo;
import com.baidu.dueros.libopenapi.bean.LocAddress;
import com.baidu.dueros.libopenapi.bean.MusicTagList;
import com.baidu.dueros.libopenapi.bean.ProductInfo;
import com.baidu.dueros.libopenapi.bean.UnicastTagList;
import com.baidu.dueros.libopenapi.bean.smarthome.DeviceListRequest;
import com.baidu.dueros.libopenapi.bean.smarthome.DeviceListResponse;
import com.baidu.dueros.libopenapi.bean.smarthome.DeviceType;
import com.baidu.dueros.libopenapi.bean.smarthome.RemoveDeviceRequest;
import com.baidu.dueros.libopenapi.bean.smarthome.RemoveDeviceResponse;
import com.baidu.dueros.libopenapi.data.DirectiveBeanDeserializer;
import com.baidu.dueros.libopenapi.data.InitStatusApi;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络协议 Api
 */

public class OpenApi extends DuerBaseApi {
    public static final String TAG = "OpenApi";
    /**
     * Shared by all instances and set only by init; it moves OkHttp and worker-thread results onto
     * the main thread, and it stays null until init has run.
     */
    public static Handler mainHandler;

    public OpenApi() {
        super();
    }

    /**
     * Must run once before any request: it prepares the NetTool singleton with a BaiduCookieStore,
     * turns its debug mode off and creates mainHandler on the main looper.
     */
    public static void init(Context ctx) {
        NetTool.getInstance().init(ctx, new BaiduCookieStore());
        NetTool.getInstance().setDebug(false);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 是否处于已授权状态的信息
     *
     * @param context  context
     * @param clientId 标记
     * @param callback 回传
     */
    public void authAuthorized(Context context, String clientId, IResponse<Object> callback) {
        // The client id is sent under the key oauth_type, and the reply is parsed as a plain
        // Object rather than a specific bean.
        Map<String, String> params = new HashMap<>();
        params.put("oauth_type", clientId);
        this.requestGet(context, Config.AUTHORIZED_URL, params,
                new BaseParser<>(Object.class),
                new NetResultCallBackBindIResponse(callback));
    }

    /**
     * 获取设备列表
     *
     * @param context   context
     * @param productId productId
     * @param callback  callback
     */
    public void deviceList(Context context, String[] productId, IResponse<DeviceListBean> callback) {
        // Null or empty input reports TYPE_PARAM_EMPTY to the callback, if there is one, and sends
        // no request.
        if (productId == null || productId.length == 0) {
            if (callback != null)
                callback.onError(ErrorResult.TYPE_PARAM_EMPTY.getCode(), ErrorResult.TYPE_PARAM_EMPTY.getMsg());
            return;
        }
        // Joins the ids with commas: {"a","b"} builds "a,b," and the trailing comma is then cut,
        // giving "a,b". A null element is appended as the text "null".
        StringBuffer buffer = new StringBuffer();
        for (String s : productId) {
            buffer = buffer.append(s).append(",");
        }
        String data = buffer.toString();
        if (data.endsWith(",")) {
            data = data.substring(0, data.length() - 1);
        }
        Map<String, String> header = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        params.put("client_id", data);
        // The longer requestGet overload is used here with an empty header map; the ids go out as
        // a single client_id value.
        this.requestGet(context, null, 0, Config.URL_PRODUCT_DEVICE_LIST, params, header,
                new BaseParser<>(DeviceListBean.class), false,
                new NetResultCallBackBindIResponse(callback));
    }

    //解绑百度绑定关系
    public void deviceUnOauth(Context context, String productId, IResponse<Void> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("client_id", productId);
        this.requestPostWithStrParam(context, Config.UNOAUTH_FROM_BAIDU_URL, params,
                new BaseParser<>(Void.class),
                new NetResultCallBackBindIResponse(callback));
    }


    //获取状态
    public void dlpControllerServerStatus(String clientId, String deviceId, IResponse<ServerStatus> callback) {
        // A null callback ends the call early, so no request is made when no one would receive the
        // result.
        if (callback == null) {
            return;
        }
        Request.Builder builder = new Request.Builder();
        // This request does not go through NetTool or its cookie store, so the BDUSS cookie and
        // the identity headers are set by hand below.
        builder.url(Config.returnServerStatusUrl());
        //判断是否登录
        if (!Account.getInstance().isLogin()) {
            builder.header("authorization", "Bearer " + Account.getInstance().getAccessToken());
        } else {
            builder.header("client_id", clientId);
        }
        builder.header("dueros-device-id", deviceId);
        builder.header("cookie", "BDUSS=" + Account.getInstance().getBduss());
        Request request = builder.build();
        // A fresh client is built for every call. 24 * 60 * 60 * 1000 ms is 86,400,000 ms, so each
        // timeout is one day, and failed connections are not retried.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(false)//设置连接失败重连
                .connectTimeout(24 * 60 * 60 * 1000, TimeUnit.MILLISECONDS)//设置连接超时时间
                .writeTimeout(24 * 60 * 60 * 1000, TimeUnit.MILLISECONDS)//设置写入超时时间
                .readTimeout(24 * 60 * 60 * 1000, TimeUnit.MILLISECONDS)//设置读取超时时间
                .build();
        // enqueue runs these callbacks on an OkHttp worker thread, which is why every result is
        // posted through mainHandler before reaching the caller.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // NetUtil maps the IOException to a code and message from the libdlp ErrorResult
                // set, and that pair is what the callback receives.
                final com.baidu.duer.net.result.ErrorResult errorResult = NetUtil.getErrorCodeAndMsg(e);
                Logger.i(TAG, "errorResult.getCode()=" + errorResult.getCode()
                        + " errorResult.getMsg()=" + errorResult.getMsg());
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(errorResult.getCode(), errorResult.getMsg());
                        }
                    });
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a string so the same text can be both logged and
                // parsed.
                String json = response.body().string();

                Logger.i(TAG, "ServerStatus Response: " + json);
                // Any exception from Gson, such as malformed JSON, is reported to the caller as
                // TYPE_PASE_ERROR instead of escaping into OkHttp.
                try {
                    Gson gson = new Gson();
                    final ServerStatus serverStatusBean = gson.fromJson(json, ServerStatus.class);
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(serverStatusBean);
                            }
                        });
                    }
                } catch (Exception e) {
                    Logger.i(TAG, json.toString() + e.toString());
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(com.baidu.duer.net.result.ErrorResult.TYPE_PASE_ERROR.getCode(),
                                        com.baidu.duer.net.result.ErrorResult.TYPE_PASE_ERROR.getMsg());
                            }
                        });

                    }
                }
            }
        });
    }

    /**
     * 获取VoiceUI服务端信息
     *
     * @param clientId productId
     * @param callback call back
     */
    public void getAppInfo(Context context, String clientId, IResponse<ProductInfo> callback) {
        // A null context returns at once without invoking the callback.
        if (context == null) {
            return;
        }
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("client_id", clientId);

        // The builder form of BaseParser is used so the payload is parsed as a single ProductInfo
        // model.
        BaseParser.Builder<ProductInfo> builder = new BaseParser.Builder<>();
        builder.setTarget(ProductInfo.class);
        builder.setType(BaseParser.Builder.Type.model);

        this.requestGet(context, Config.URL_APP_INFO, mapParams,
                new BaseParser(builder),
                new NetResultCallBackBindIResponse(callback));

    }

    /**
     * 获取设备名字
     */
    public void getDuerDeviceName(final Context context, final String clientId, final String cuid,
                                  final IResponse<String> callback) {
        // 异步操作
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This call blocks, which is why the method runs it on its own thread instead of
                // the caller's.
                final SyncResponse syncResponse = new InitStatusApi().syncGetDeviceInfo(context, clientId, cuid);
                // Success needs all three levels present: the sync response, its
                // EntryResponseInter data and the BindDeviceInfo target inside it. Only the device
                // name from that target is passed on.
                if (syncResponse != null && syncResponse.getData() != null
                        && ((EntryResponseInter) syncResponse.getData()).getTarget() != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(((BindDeviceInfo) ((EntryResponseInter) syncResponse.getData())
                                    .getTarget()).getName());
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A missing level at any depth is reported with code -1 and a fixed
                            // empty-data message.
                            callback.onError(-1L, "获取的数据为空");
                        }
                    });
                }

            }
        }).start();
    }

    /**
     * 获取电台列表
     *
     * @param context  context
     * @param page     每页数量
     * @param callback callback
     */
    public void getMusicTags(Context context, int page, IResponse<MusicTagList> callback) {
        Map<String, String> params = new HashMap<>();
        // page is sent as psize, the number of entries per page.
        params.put("psize", String.valueOf(page));

        this.requestGet(context, Config.MUSIC_GET_TAGS_API, params,
                new MusicTagListParser(),
                new NetResultCallBackBindIResponse(callback));
    }

    /**
     * 获取单播电台列表
     *
     * @param context  context
     * @param page     每页数量
     * @param callback callback
     */
    public void getUnicastTags(Context context, int page, IResponse<UnicastTagList> callback) {
        Map<String, String> params = new HashMap<>();
        // The unicast endpoint chooses its operation through action (show here, set in
        // setUnicastTags), and both calls send the same fixed sfrom value.
        params.put("action", "show");
        params.put("sfrom", "cfcd208495d565ef66e7dff9f98764da");
        params.put("psize", String.valueOf(page));

        this.requestGet(context, Config.UNICAST_GET_TAGS_API, params,
                new UnicastTagListParser(),
                new NetResultCallBackBindIResponse(callback));
    }

    /**
     * 获取历史消息记录
     *
     * @param context  context
     * @param clientId 开发者申请的appid
     * @param cuid     设备的唯一标识符
     * @param msgId    要获取的历史消息记录的起始点id，为空则不传
     * @param page     返回的历史消息条数，不大于0则不传
     * @param callback callback
     */
    public void historymsg(Context context, String clientId, String cuid, String msgId, int page,
                           IResponse<List<DirectiveBean>> callback) {
        if (context == null) {
            return;
        }
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("client_id", clientId);
        mapParams.put("device_id", cuid);
        // message_id and pagesize are optional. An empty or null msgId, or a page of 0 or less,
        // leaves the key out of the request.
        if (!TextUtils.isEmpty(msgId)) {
            mapParams.put("message_id", msgId);
        }
        if (page > 0) {
            mapParams.put("pagesize", page + "");
        }

        // The payload is parsed as a list, with DirectiveBeanDeserializer registered for
        // List.class to build the DirectiveBean entries.
        BaseParser.Builder<List> builder = new BaseParser.Builder<>();
        builder.setTarget(List.class);
        builder.addDeserializer(List.class, new DirectiveBeanDeserializer());
        builder.setType(BaseParser.Builder.Type.list);

        this.requestPostWithStrParam(context, Config.URL_CHAT_HISTORY, mapParams,
                new BaseParser(builder),
                new NetResultCallBackBindIResponse(callback));
    }

    /**
     * 保存位置信息
     *
     * @param context  context
     * @param lat      坐标系为bd09ll（百度经纬度坐标，纬度）
     * @param lon      坐标系为bd09ll（百度经纬度坐标，经度）
     * @param address  位置信息
     * @param type     "family": 家, "company": 公司
     * @param callback callback
     */
    public void postLocAddress(Context context, double lat, double lon, String address, String type,
                               IResponse<Void> callback) {
        // The coordinates are packed into a JSON string and sent as the location form value; lat
        // 39.9 and lon 116.4 give {"bd_la":39.9,"bd_lo":116.4}.
        JsonObject object = new JsonObject();
        object.addProperty("bd_la", lat);
        object.addProperty("bd_lo", lon);

        Gson gson = new Gson();
        String location = gson.toJson(object);

        HashMap<String, String> params = new HashMap<>();
        params.put("address", address);
        params.put("desc", "k1");
        params.put("location", location);
        // type picks the endpoint. Any other value sends no request and the callback is never
        // called, and a null type throws NullPointerException.
        if (type.equals("family")){
            this.requestPostWithStrParam(context, Config.URL_HOME_SET_LOC_ADDRESS, params,
                    new BaseParser<>(Void.class),
                    new NetResultCallBackBindIResponse(callback));
        }else if (type.equals("company")){
            this.requestPostWithStrParam(context, Config.URL_COMPANY_SET_LOC_ADDRESS, params,
                    new BaseParser<>(Void.class),
                    new NetResultCallBackBindIResponse(callback));
        }


    }

    /**
     * 重新获取AccessToken
     *
     * @param context      context
     * @param productId    productId
     * @param duerDeviceId deviceId
     * @param callback     callback
     */
    public void refreshToken(Context context, String productId, String duerDeviceId,
                             IResponse<BaiduOauthToken> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cuid", duerDeviceId);
        params.put("client_id", productId);
        // The token is requested for the basic scope, keyed by the device cuid and the product
        // client_id.
        params.put("scope", "basic");

        this.requestPostWithStrParam(context, Config.URL_OBTAIN_ACCESSTOKEN, params,
                new BaseParser<>(BaiduOauthToken.class),
                new NetResultCallBackBindIResponse(callback));
    }

    /**
     * 设置电台
     *
     * @param context  context
     * @param tagId    所选电台id
     * @param callback callback
     */
    public void setMusicTags(Context context, String tagId, IResponse<Void> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("tags", tagId);

        this.requestPostWithStrParam(context, Config.MUSIC_SET_TAGS_API, params,
                new BaseParser<>(Void.class),
                new NetResultCallBackBindIResponse(callback));
    }

    /**
     * 设置单播电台
     *
     * @param context  context
     * @param tagId    所选单播电台id
     * @param callback callback
     */
    public void setUnicastTags(Context context, String tagId, IResponse<Void> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "set");
        params.put("sfrom", "cfcd208495d565ef66e7dff9f98764da");
        params.put("tags", tagId);

        // Unlike setMusicTags, this setting is sent with GET, with action set to "set".
        this.requestGet(context, Config.UNICAST_SET_TAGS_API, params,
                new BaseParser<>(Void.class),
                new NetResultCallBackBindIResponse(callback));
    }

    /**
     * DLP 智能家居删除设备
     *
     * @param context  context
     * @param request  request
     * @param callback callback
     */
    public void smarthomeDeviceDelete(Context context, RemoveDeviceRequest request, IResponse<RemoveDeviceResponse> callback) {
        String url = Config.URL_SMARTHOME_DEVICE_DEL;
        Map<String, String> params = new HashMap<>();

        // The ids travel in the query string, while OS goes in the form parameters: ids d1 and c1
        // give ?device_id=d1&CUID=c1. A null request posts to the bare URL with no parameters.
        if (request != null) {
            url += "?device_id=" + request.getSmartHomeDeviceId() + "&CUID=" + request.getDeviceId();
            params.put("OS", request.getOs());
        }
        this.requestPostWithStrParam(context, url, params, null,
                new BaseParser<>(RemoveDeviceResponse.class),
                new NetResultCallBackBindIResponse<>(callback));

    }

    /**
     * DLP 智能家居获取设备列表
     *
     * @param context  context
     * @param callback callback
     */
    public void smarthomeDevicelist(Context context, DeviceListRequest request, IResponse<DeviceListResponse> callback) {
        String url = Config.URL_SMARTHOME_DEVICE_LIST;
        Map<String, String> params = new HashMap<>();

        if (request != null) {
            url += "?CUID=" + request.getDeviceId();

            // DeviceType.ALL leaves out the type filter; any other value is appended in its
            // toString() form.
            if (request.getType() != DeviceType.ALL) {
                url += "&type=" + request.getType().toString();
            }

            params.put("OS", request.getOs());
        }
        this.requestPostWithStrParam(context, url, params, null,
                new BaseParser<>(DeviceListResponse.class),
                new NetResultCallBackBindIResponse<>(callback));

    }

    /**
     * 第三方 授权回调
     *
     * @param context  context
     * @param url      url
     * @param code     code
     * @param isDebug  是否debug
     * @param callback callback
     */
    public void thirdOauthToBaidu(Context context, String url, String code, boolean isDebug, IResponse<Void> callback) {
        final HashMap<String, String> headparams = new HashMap<>();
        // The code and the debug flag are appended to the given url: a url of u with code abc and
        // isDebug true requests u?code=abc&debug=1.
        this.requestGet(context, null, String.format(url + "?code=%s&debug=%d", code, isDebug ? 1 : 0),
                headparams,
                new BaseParser<Object>(Object.class),
                new NetResultCallBackBindIResponse(callback));
    }

    //解除当前设备与dueros的绑定关系
    public void unbindDevice(Context context, String deviceId, String productId, IResponse<Void> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cuid", deviceId);
        params.put("client_id", productId);

        // Sends the same cuid and client_id pair as refreshToken, but to the unbind endpoint.
        this.requestPostWithStrParam(context, Config.URL_UNBIND_DEVICE, params,
                new BaseParser<>(Void.class),
                new NetResultCallBackBindIResponse(callback));
    }

    //dlp 客户端上报当前设备参数
    public void updateDevice(Context context, String key, String value, SystemInformationStatusPayload payload,
                             IResponse<Void> callback) {
        HashMap<String, String> params = new HashMap<>();
        // client_id and cuid are always sent. key picks which single field, name or tone, carries
        // value, and any other key sends only the device fields.
        params.put("client_id", payload.getClientId());
        params.put("cuid", payload.getDeviceId());
        if ("name".equals(key)) {
            params.put("name", value);
        }
        if ("tone".equals(key)) {
            params.put("tone", value);
        }
        // Null payload fields are left out of the request rather than sent as empty values.
        if (payload.getDeviceVersion() != null) {
            params.put("device_version", payload.getDeviceVersion());
        }
        if (payload.getSoftwareVersion() != null) {
            params.put("software_version", payload.getSoftwareVersion());
        }
        if (payload.getMac() != null) {
            params.put("mac", payload.getMac());
        }
        if (payload.getIp() != null) {
            params.put("ip", payload.getIp());
        }
        if (payload.getSsid() != null) {
            params.put("ssid", payload.getSsid());
        }
        this.requestPostWithStrParam(context, Config.URL_UPDATE_DEVICE, params,
                new BaseParser<>(Void.class),
                new NetResultCallBackBindIResponse(callback));

    }

    /**
     * 获取度秘用户信息
     */
    public void userGetInfo(Context context, IResponse<DumiUserInfo> callback) {
        final HashMap<String, String> paramsMap = new HashMap<>();
        final HashMap<String, String> headermap = new HashMap<>();
        // Both maps stay empty, so this call supplies nothing beyond the URL itself.
        this.requestGetWithHeader(context, null, Config.GET_DUMI_USER_INFO, headermap, paramsMap,
                new BaseParser<>(DumiUserInfo.class),
                new NetResultCallBackBindIResponse<>(callback));
    }

    /**
     * 获取位置信息
     *
     * @param context  context
     * @param callback callback
     */
    public void userInfo(Context context, IResponse<LocAddress> callback) {
        final HashMap<String, String> params = new HashMap<String, String>();
        // The params map stays empty; the location is read for the current session alone.
        this.requestGet(context, null, Config.URL_GET_LOC_ADDRESS, params,
                new BaseParser<>(LocAddress.class),
                new NetResultCallBackBindIResponse<>(callback));
    }

    /**
     * Adapts NetResultCallBack to the caller's IResponse, so every method that goes through
     * DuerBaseApi shares one delivery path.
     */
    private class NetResultCallBackBindIResponse<T> extends NetResultCallBack<T> {
        public IResponse response;

        /**
         * The callback is stored as given and called without a null check in doError and
         * doSuccess, so it must be non-null when a request completes.
         */
        public NetResultCallBackBindIResponse(IResponse<T> callback) {
            this.response = callback;
        }

        @Override
        public void doError(int requestCode, int responseCode, String response) {
            // requestCode is dropped; the caller gets responseCode as the error code and the
            // response string as the message.
            this.response.onError(responseCode, response);
        }

        @Override
        public void doSuccess(int requestCode, boolean isNetCacheData, T data) {
            // isNetCacheData is ignored, so cached data and fresh data reach onSuccess in the same
            // way.
            this.response.onSuccess(data);
        }
    }
}
