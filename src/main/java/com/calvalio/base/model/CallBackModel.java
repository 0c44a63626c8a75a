package com.calvalio.base.model;

/**
 * Result handed to the game; sent as JSON under "result" and read back by the pay wrappers.
 */
public class CallBackModel {
    public String code;
    public String msg;
    public String data;
    public String out_trade_no;
    public String bs_trade_no;

    public CallBackModel(String code, String msg, String data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    /**
     * A paid order: the game's order number (also given as data) and the platform's.
     */
    public CallBackModel(String code, String msg, String outTradeNo, String bsTradeNo) {
        this(code, msg, outTradeNo);
        this.out_trade_no = outTradeNo;
        this.bs_trade_no = bsTradeNo;
    }
}
