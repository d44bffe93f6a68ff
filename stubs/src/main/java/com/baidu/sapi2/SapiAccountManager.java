// Stand-in for Baidu SAPI's account manager (sign-in SDK, not served; the passport can't be reached): the stoken
// service derives each product's stoken from the session's BDUSS on this machine, and refuses an empty BDUSS.
package com.baidu.sapi2;

import com.baidu.sapi2.callback.GetTplStokenCallback;
import com.baidu.sapi2.result.GetTplStokenResult;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class SapiAccountManager {
    private static final SapiAccountManager INSTANCE = new SapiAccountManager();
    private final AccountService service = new AccountService();

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public AccountService getAccountService() {
        return service;
    }

    public static class AccountService {
        /**
         * The callbacks run synchronously on the caller's thread, in the order onStart, then
         * onSuccess or onFailure, then onFinish, all before this method returns; the real service
         * answers later, after a network request.
         */
        public void getTplStoken(GetTplStokenCallback callback, String bduss, List<String> tpls) {
            callback.onStart();
            GetTplStokenResult result = new GetTplStokenResult();
            if (bduss == null || bduss.isEmpty()) {
                result.resultCode = -1;
                result.failureType = "BDUSS_EMPTY";
                callback.onFailure(result);
            } else {
                for (String tpl : tpls) {
                    result.tplStokenMap.put(tpl, sha256(bduss + "|" + tpl));
                }
                callback.onSuccess(result);
            }
            callback.onFinish();
        }
    }

    static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
