/*
 * The IR code service client behind BLIRCode: the key given at init, the native AC code library,
 * and the account session (it is a login listener). Each query posts its JSON to the service path
 * on the IR code cloud (BLIRCode.post) and answers with the cloud's status and its JSON text.
 */
package cn.com.broadlink.ircode;

import cn.com.broadlink.base.BLAccountLoginListener;
import cn.com.broadlink.blirdaconlib.BLIrdaConLib;
import cn.com.broadlink.ircode.result.BLDownLoadIRCodeResult;
import cn.com.broadlink.ircode.result.BLResponseResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A single shared instance, from getInstance, holds the key that each request sends as a "key"
 * parameter. Each query method names a service path and its body fields, and the private query
 * builds the JSON from key, value pairs, posts it through BLIRCode.post, and reads "status" and
 * "msg" from the reply while keeping the whole reply text. downloadIrCode posts the same way but
 * reports only whether any answer came back. The login callbacks store the session on the
 * instance; all its fields are public and written without locking.
 */
public class IrCodeClient implements BLAccountLoginListener {
    /**
     * Created on first use by getInstance and kept for the life of the process.
     */
    private static IrCodeClient instance;

    public String key;
    public BLIrdaConLib irdaLib;
    public String userId;
    public String loginSession;

    /**
     * Synchronized so two threads asking at once still share one instance.
     */
    public static synchronized IrCodeClient getInstance() {
        if (instance == null) {
            instance = new IrCodeClient();
        }
        return instance;
    }

    @Override
    public void onLogin(String uid, String session) {
        userId = uid;
        loginSession = session;
    }

    @Override
    public void onLogout() {
        userId = null;
        loginSession = null;
    }

    private BLResponseResult query(String path, Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            // Arguments are key, value pairs, so query(path, "version", 3) sends {"version":3}; a
            // trailing key without a value is ignored, and a null value leaves its key out.
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            // keys are strings
        }
        Map<String, String> params = new HashMap<>();
        // The key goes as a parameter, not inside the JSON body.
        params.put("key", key);
        String answer = BLIRCode.post(path, params, json.toString());
        BLResponseResult result = new BLResponseResult();
        // No answer at all gives -3001 and no response text.
        if (answer == null) {
            result.setStatus(-3001);
            result.setMsg("request failed");
            return result;
        }
        try {
            JSONObject reply = new JSONObject(answer);
            // A reply without "status" counts as -3001; a missing "msg" leaves it null.
            result.setStatus(reply.optInt("status", -3001));
            result.setMsg(reply.optString("msg", null));
        } catch (JSONException e) {
            // Text that is not JSON also gives -3001, but the raw text is still kept below.
            result.setStatus(-3001);
            result.setMsg("bad answer");
        }
        // The raw reply is stored in every case where one came, so callers can read fields that
        // query does not parse.
        result.setResponse(answer);
        return result;
    }

    public BLResponseResult fetchIrCodes() {
        return query("/publicircode/v1/ircode/fetch");
    }

    public BLResponseResult queryIrCodeState(int oldVersion) {
        return query("/publicircode/v1/ircode/state", "oldver", oldVersion);
    }

    public BLResponseResult queryIrCodeInfo(int version) {
        return query("/publicircode/v1/ircode/info", "version", version);
    }

    public BLResponseResult queryIrCodeStatus(int version) {
        return query("/publicircode/v1/ircode/status", "version", version);
    }

    public BLResponseResult queryIrCodeCount(int version) {
        return query("/publicircode/v1/ircode/count", "version", version);
    }

    public BLResponseResult fetchIrCodeList(String category, String brand, String model) {
        return query("/publicircode/v1/ircode/list", "category", category, "brand", brand, "model", model);
    }

    public BLResponseResult fetchIrCodeByName(String keyword) {
        return query("/publicircode/v1/ircode/search", "keyword", keyword);
    }

    public BLResponseResult queryIrCodePage(int start, int pageSize) {
        return query("/publicircode/v1/ircode/page", "start", start, "pagesize", pageSize);
    }

    public BLResponseResult queryIrCodePageRange(int start, int count, int pageSize) {
        // The same page path as queryIrCodePage, with "count" added to the body.
        return query("/publicircode/v1/ircode/page", "start", start, "count", count, "pagesize", pageSize);
    }

    public BLResponseResult queryIrCodeById(int codeId) {
        return query("/publicircode/v1/ircode/byid", "codeid", codeId);
    }

    /** The brands of one device category ({"brand":[...]}). */
    public BLResponseResult queryBrandList(int categoryId) {
        return query("/publicircode/v2/app/getbrandlist", "categoryid", categoryId);
    }

    /** The TV operators of a place ({"providerlist":[...]}). */
    public BLResponseResult queryProviderList(String country, String province, String city) {
        return query("/publicircode/v2/app/getproviderlist", "country", country, "province", province, "city", city);
    }

    /**
     * url is handed to BLIRCode.post as the path, the same way query passes its service paths.
     */
    public BLDownLoadIRCodeResult downloadIrCode(String url, String params, String json) {
        Map<String, String> headers = new HashMap<>();
        headers.put("key", key);
        if (params != null) {
            // params goes as an extra "params" parameter only when given.
            headers.put("params", params);
        }
        String answer = BLIRCode.post(url, headers, json == null ? "{}" : json);
        BLDownLoadIRCodeResult result = new BLDownLoadIRCodeResult();
        // Any answer at all counts as status 0; its content is not checked, and code holds the raw
        // text, or null when nothing came back.
        result.setStatus(answer == null ? -3001 : 0);
        result.setMsg(answer == null ? "request failed" : "success");
        result.setCode(answer);
        return result;
    }
}
