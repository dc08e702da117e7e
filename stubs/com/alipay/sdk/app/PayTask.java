/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app). The SDK is not served here, and the
 * billing service it talks to is not rebuilt: every payment answers unpaid (resultStatus "4000",
 * payment failed). Only a test's own call to answer(...) may make it give another status.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String resultStatus = "4000";

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus that the next payments answer. */
    public static void answer(String status) {
        resultStatus = status;
    }

    /** Blocks like the SDK's call and answers with the result map the SDK returns. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        // orderInfo and showPayLoading are ignored; unlike the SDK, no result or memo entries are
        // added.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        return result;
    }
}
