/*
 * Central table of server endpoints and intent extra keys. Most endpoint strings are built once,
 * at class initialization, by appending paths to URL or URL_SKILL_STORE. Reassigning the non-final
 * URL later therefore leaves them unchanged. The return*Url methods instead concatenate on every
 * call, so the two debug setters redirect them at once.
 */
package com.baidu.dueros.common;

public class Config {
    /**
     * Public and mutable with no setter here. getSDKVersion simply returns whatever value this
     * field last held.
     */
    public static String SDK_VERSION = "";
    public static String URL = "https://xiaodu.baidu.com/";
    public static final String PUSH_CRAB_APPKEY = "YOUR_PUSH_CRAB_APPKEY";

    public static final String EXTRA_URL = "extra-url";
    public static final String EXTRA_CLIENT_ID = "extra-client-id";
    public static final String EXTRA_DEVICE_ID = "extra-device-id";
    public static final String EXTRA_FRAGMENT_TYPE = "intent-fragment-type";

    /**
     * The base ends in "#/", so every suffix appended below lands inside the URL fragment rather
     * than the server path.
     */
    public static final String URL_SKILL_STORE =
            "https://dueros.baidu.com/skills/skill-store/main/main#/";
    public static final String URL_SKILL_STORE_NEWS = URL_SKILL_STORE + "skilllist/2";
    public static final String URL_SKILL_STORE_FUN = URL_SKILL_STORE + "skilllist/1";
    public static final String URL_SKILL_STORE_SMARTHOME = URL_SKILL_STORE + "skilllist/5";
    public static final String URL_SKILL_STORE_RESOURCE = URL_SKILL_STORE + "skilllist/7";
    public static final String URL_SKILL_STORE_TOOLS = URL_SKILL_STORE + "skilllist/6";
    public static final String URL_SKILL_STORE_LIFE = URL_SKILL_STORE + "skilllist/4";
    public static final String URL_SKILL_STORE_GAMES = URL_SKILL_STORE + "skilllist/37";
    public static final String URL_NEW_SKILL_STORE = URL_SKILL_STORE + "latest";
    public static final String URL_HOT_SKILL_STORE = URL_SKILL_STORE + "hot";
    public static final String URL_MY_SKILL_STORE = URL_SKILL_STORE + "my";
    public static final String URL_GET_BIND_DEVICE_INFO = URL + "saiya/device/getdeviceinfo";
    public static final String URL_DEVICE_UNBIND = URL + "saiya/device/unbind";
    public static final String URL_CATEGORY_SKILL_STORE = URL_SKILL_STORE + "category";

    /**
     * Points into the app's bundled assets, not at the server.
     */
    public static final String URL_ERROR = "file:///android_asset/web/error.html";

    public static final String URL_ADD_DEVICE = URL + "saiya/device/addDevice";
    public static final String URL_OAUTH_DEVICE = URL + "saiya/device/oauth";
    public static final String URL_OBTAIN_ACCESSTOKEN = URL + "saiya/device/refreshToken";
    public static final String URL_UNBIND_DEVICE = URL + "saiya/device/unbindDevice";
    public static final String URL_UPDATE_DEVICE = URL + "saiya/device/updateDevice";
    /**
     * This string already carries a query, so any extra parameters must be joined with '&'.
     */
    public static final String URL_PRODUCT_DEVICE_LIST = URL + "saiya/device/list?no_app=1";

    public static final String URL_PASSPORT_LOGIN_H5 = "https://wappass.baidu.com/passport/?login&adapter=3";
    public static final String BAIDU_LOGGED_USER = "https://openapi.baidu.com/rest/2.0/passport/users/getLoggedInUser";

    public static final String UNICAST_GET_TAGS_API = URL + "unicast/api/interestset";
    /**
     * Reading and setting tags share one endpoint string; the music pair below does the same.
     */
    public static final String UNICAST_SET_TAGS_API = UNICAST_GET_TAGS_API;
    public static final String MUSIC_GET_TAGS_API = URL + "music/square/style";
    public static final String MUSIC_SET_TAGS_API = MUSIC_GET_TAGS_API;
    public static String GET_DUMI_USER_INFO = URL + "saiya/user/getInfo";

    public static String CURRENT_UID_AND_BDUSS_KEY = "oauth-info";

    public static String SUNING_OAUTH_URL = URL + "saiya/auth/bd2763dc4177eb4978a355262b4c9713";
    public static String UNOAUTH_FROM_BAIDU_URL = URL + "saiya/device/unOauth";
    public static String AUTHORIZED_URL = URL + "saiya/auth/authorized";
    public static final String URL_ORDER_CENTER = URL + "saiya/unicast/order.html";

    public static String URL_APP_INFO = URL + "saiya/device/getAppInfo";

    /**
     * These strings use a custom scheme and are not built from URL, so changing URL does not
     * affect them.
     */
    public static String URL_GET_RENDER_ALARM_LIST = "dueros://alarm.bot.dueros.ai/saiya/alerts?type=ALARM&from=mateapp";
    public static String URL_DELETE_RENDER_ALARM =  "dueros://alarm.bot.dueros.ai/saiya/alerts/delete?type=ALARM&from=mateapp";

    public static String URL_GET_RENDER_TIMER_LIST = "dueros://timer.bot.dueros.ai/saiya/alerts?type=TIMER&from=mateapp";
    public static String URL_DELETE_RENDER_TIMER =  "dueros://timer.bot.dueros.ai/saiya/alerts/delete?type=TIMER&from=mateapp";

    public static String URL_SMARTHOME_DEVICE_LIST = URL + "saiya/smarthome/devicelist";
    public static String URL_SMARTHOME_SCENE_LIST = URL + "saiya/smarthome/scenelist";
    public static String URL_SMARTHOME_DEVICE_DEL = URL + "saiya/smarthome/devicedelete";

    public static String URL_GET_LOC_ADDRESS = URL + "saiya/userinfo";
    public static String URL_HOME_SET_LOC_ADDRESS = URL + "saiya/userinfo/updatehomeaddress";
    public static String URL_COMPANY_SET_LOC_ADDRESS = URL + "saiya/userinfo/updatework";
    public static String URL_DIALOG_FLOW = URL + "saiya/flow/chatview.html";    //历史记录

    public static String URL_CHAT_HISTORY = URL + "saiya/historymsg";    //近期对话

    public static String STORE_AUTH_TOKEN_URL = URL + "saiya/device/storeAuthToken";
    /**
     * Starts equal to URL but is a separate field. setWifiConfigDebugUrl can therefore redirect
     * the device-key and bind-success calls without touching any other endpoint.
     */
    public static String wifiConfigHost = URL;              //配网Host
    public static String URL_GET_DEVICE_BDUSS = "https://passport.baidu.com/v3/login/cuidbdusslogin";

    /**
     * Read only by the DLP return*Url methods, at each call.
     */
    public static String remoteDlpHost = "https://dueros-h2.baidu.com/"; //DLP协议心跳请求和消息下发的Host
    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    /**
     * Built on each call from wifiConfigHost, which must end with '/' because the path is appended
     * directly.
     */
    public static String returnGetDeviceKeyUrl() {
        return wifiConfigHost + "xiaoduapp/v1/dipb/getDeviceKey";
    }

    public static String returnBindSuccessUrl() {
        return wifiConfigHost + "xiaoduapp/v1/dipb/bindSuccess";
    }
    /**
     * Same pattern against remoteDlpHost. After setDlpClientDebugUrl with a host ending in '/',
     * this returns that host followed by dlp/controller/server_status.
     */
    public static String returnServerStatusUrl(){
        return remoteDlpHost + "dlp/controller/server_status";
    }

    public static String returnPingUrl(){
        return remoteDlpHost + "dlp/controller/ping";
    }

    public static String returnSendToServerUrl(){
        return remoteDlpHost + "dlp/controller/send_to_server";
    }

    public static String returnRecvToClientUrl(){
        return remoteDlpHost + "dlp/proxy/recv_to_client";
    }

    public static String returnPushAckUrl(){
        return remoteDlpHost + "dlp/proxy/push_ack";
    }

    /**
     * Takes effect on the next returnGetDeviceKeyUrl or returnBindSuccessUrl call. Constants
     * already built from URL are unaffected.
     */
    public static void setWifiConfigDebugUrl(String debugUrl){
        wifiConfigHost = debugUrl;
    }

    public static void setDlpClientDebugUrl(String debugUrl){
        remoteDlpHost = debugUrl;
    }

}
