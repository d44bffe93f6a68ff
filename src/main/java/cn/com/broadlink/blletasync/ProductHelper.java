/*
 * The Broadlink cloud's product catalogue: brands, the products of a brand, any product service path.
 */
package cn.com.broadlink.blletasync;

import org.json.JSONObject;

public class ProductHelper {
    public static String loginId;
    public static boolean ready;

    public static void init() {
        ready = true;
    }

    public static void setLoginId(String id) {
        loginId = id;
    }

    public static String getBrandList(JSONObject param) {
        return CloudRequest.post("/ec4/v1/system/getbrandlist", param.toString(), loginId);
    }

    public static String getProductListByBrand(JSONObject param) {
        return CloudRequest.post("/ec4/v1/system/getproductlistbybrand", param.toString(), loginId);
    }

    /** {"url": path or address, "body": JSON} to any product service. */
    public static String productCommonHttpRequest(JSONObject param) {
        String url = param.optString("url", "");
        if (url.isEmpty()) {
            return ResultBuilder.build(-3002);
        }
        Object body = param.opt("body");
        return CloudRequest.post(url, body == null ? "{}" : body.toString(), loginId);
    }
}
