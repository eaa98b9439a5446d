/*
 * Wraps the key-value map that an Alipay payV2 call returns, keeping only its resultStatus and
 * result entries as read-only strings.
 */
package com.midator.byyouxi;

import java.util.Map;

/**
 * 支付宝支付结果: the map that PayTask.payV2 returns.
 */
public class AliPayResult {
    private final String resultStatus;
    private final String result;

    public AliPayResult(Map<String, String> rawResult) {
        // A key missing from the map leaves its field null; any other entries, such as memo, are
        // dropped.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
