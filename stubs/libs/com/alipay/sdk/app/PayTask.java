/*
 * Stand-in for the Alipay SDK's PayTask (not served on Maven Central). A billing stand-in: there
 * is no payment service here, so every payment answers unpaid (resultStatus "4000"). Only code
 * among the tests may set sResultStatus to something else.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** The resultStatus every payV2 answers. */
    public static volatile String sResultStatus = "4000";

    public PayTask(Activity activity) {
    }

    /** Pays the signed order string; answers {resultStatus, result, memo}. Runs off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", sResultStatus);
        result.put("result", "");
        result.put("memo", "9000".equals(sResultStatus) ? "" : "支付未完成");
        return result;
    }
}
