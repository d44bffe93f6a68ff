// Part of the stand-in for the Alipay SDK (billing): the real SDK is a vendor AAR, not served here, that hands the order to the Alipay wallet.
package com.alipay.sdk.app;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** Reads an order or auth string (key=URL-encoded value joined by "&") and checks its required keys. */
final class OrderParams {
    private OrderParams() {
    }

    static Map<String, String> parse(String text) {
        Map<String, String> params = new LinkedHashMap<>();
        if (text == null) {
            return params;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** The first required key that is missing or empty, or null. */
    static String missing(Map<String, String> params, String... required) {
        for (String key : required) {
            String value = params.get(key);
            if (value == null || value.isEmpty()) {
                return key;
            }
        }
        return null;
    }

    /**
     * The SDK's answer map. A well-formed request is shown to the user, who can't pay here: the
     * answer is 6001 (cancelled, unpaid); a malformed one is 4000 (failed).
     */
    static Map<String, String> answer(Map<String, String> params, String... required) {
        Map<String, String> result = new LinkedHashMap<>();
        String missing = missing(params, required);
        if (missing != null) {
            result.put("resultStatus", "4000");
            result.put("memo", "参数错误: " + missing);
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
        }
        result.put("result", "");
        return result;
    }
}
