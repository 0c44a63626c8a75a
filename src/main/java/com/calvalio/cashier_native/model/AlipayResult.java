/*
 * Wraps the key/value map handed back by a native Alipay payment callback. The constructor copies
 * the three recognised keys into public fields, which the getters and toString then expose.
 */
package com.calvalio.cashier_native.model;

import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.io.Serializable;
import java.util.Map;

/**
 * 支付宝原生支付回调数据的封装
 * 
 */
public class AlipayResult implements Serializable {

	public static ChangeQuickRedirect changeQuickRedirect;
	public static final String RESULT_OK = "9000";
	public static final String RESULT_CANCEL = "6001";
    /**
     * resultStatus: 功能代码执行后的结果
     * memo: 结果信息的描述
     * result: 订单相关信息
     */
	public String resultStatus = null;
	public String memo = null;
	public String result = null;

	/**
	 * Walks every key rather than calling get for each name. A null map, or any key that is
	 * absent, leaves that field null, and any key other than resultStatus, result or memo is
	 * ignored.
	 */
	public AlipayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    this.resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    this.result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    this.memo = rawResult.get(key);
                }
            }
        }
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}

	public String getResultStatus() {
		return resultStatus;
	}

    @Override
    public String toString() {
        // When PatchProxy.proxy reports isSupported, its result is returned in place of the string
        // built below.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5565, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Null fields print as the text null: status "9000", memo null and result "x" give
        // resultStatus={9000};memo={null};result={x}.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
