package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's PayTask (Alipay's billing can't be had here). Every order is answered
 * unpaid unless a test's own call set the next resultStatus; a paid order's result is the order
 * string it was given.
 */
public class PayTask {
    private static final String PAID = "9000";
    private static final String NOT_PAID = "6001";
    private static String nextResultStatus = NOT_PAID;

    public PayTask(Activity activity) {
    }

    /** For a test's own call: the next payV2 answers with this resultStatus. */
    public static void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = nextResultStatus;
        nextResultStatus = NOT_PAID;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", PAID.equals(status) ? orderInfo : "");
        result.put("memo", "");
        return result;
    }
}
