/*
 * One request of BLLetAsync's helpers to the Broadlink cloud (BLApiUrls.host): a JSON POST with the
 * SDK's licence, the user id and the login session as headers. The cloud's JSON answer is passed on
 * as it is; no answer gives -3001.
 */
package cn.com.broadlink.blletasync;

import cn.com.broadlink.account.BLAccount;
import cn.com.broadlink.base.BLApiUrls;
import cn.com.broadlink.base.BLBaseHttpAccessor;
import cn.com.broadlink.base.BLTrustManager;
import cn.com.broadlink.sdk.BLLet;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

class CloudRequest {
    static final int TIMEOUT_MS = 30 * 1000;

    static String post(String pathOrUrl, String json, String loginId) {
        String url = pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://") ? pathOrUrl : BLApiUrls.host + pathOrUrl;
        Map<String, String> headers = new HashMap<>();
        headers.put("licenseid", BLLet.getLicense());
        headers.put("userid", BLAccount.userId);
        headers.put("loginsession", loginId != null ? loginId : BLAccount.loginSession);
        String answer = BLBaseHttpAccessor.post(url, headers, (json == null ? "{}" : json).getBytes(StandardCharsets.UTF_8), TIMEOUT_MS, new BLTrustManager());
        return answer == null ? ResultBuilder.build(-3001) : answer;
    }
}
