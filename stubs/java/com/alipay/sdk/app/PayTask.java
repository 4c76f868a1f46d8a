// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk), which no registry here serves. No
// payment can be made here, so payV2 always answers that the order was not paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers like an unpaid order: resultStatus "4000" (never "9000"), an empty result and a memo saying why. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "No payment was made: Alipay is not available here.");
        return result;
    }
}
