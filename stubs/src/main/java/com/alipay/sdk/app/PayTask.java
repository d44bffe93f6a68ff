// Stand-in for the Alipay SDK's PayTask (billing): the real SDK is a vendor AAR, not served here, that hands the order to the Alipay wallet; this one never pays.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Map;

/** Pays an order string; answers unpaid (6001) for a well-formed order, 4000 for a malformed one. */
public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        return OrderParams.answer(OrderParams.parse(orderInfo), "app_id", "method", "biz_content", "sign");
    }
}
