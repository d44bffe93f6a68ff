/*
 * Asks the DuerOS cloud, on the calling thread, for the device bound under a client id and cuid
 * (its BindDeviceInfo, in the cloud's envelope).
 */
package com.baidu.dueros.libopenapi.data;

import android.content.Context;

import com.baidu.duer.net.result.SyncResponse;
import com.baidu.dueros.common.Config;
import com.baidu.dueros.libopenapi.BaseApi;
import com.baidu.dueros.libopenapi.BaseParser;
import com.baidu.dueros.libopenapi.bean.BindDeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class InitStatusApi extends BaseApi {

    public SyncResponse syncGetDeviceInfo(Context context, String clientId, String cuid) {
        Map<String, String> params = new HashMap<>();
        params.put("client_id", clientId);
        params.put("cuid", cuid);
        return syncRequestGet(context, Config.URL_GET_BIND_DEVICE_INFO, params, new BaseParser<>(BindDeviceInfo.class));
    }
}
