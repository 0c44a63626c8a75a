/*
 * Copies three keys out of the map payV2 returns; a null map leaves all three fields null.
 */
package com.calvalio.cashier_h5.model;

import java.util.Map;

/**
 * 支付宝 payV2 的返回: resultStatus, memo, result.
 */
public class AlipayPayResult {
    private String resultStatus;
    private String memo;
    private String result;

    public AlipayPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        // A key missing from the map gives null as well.
        resultStatus = rawResult.get("resultStatus");
        memo = rawResult.get("memo");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
