package com.calvalio.minor_anti_pay.model;

import com.calvalio.base.model.BaseResModel;

/**
 * 防沉迷支付校验结果: limit_message is the limit shown to a minor, empty when none applies.
 */
public class AntiPayResModel extends BaseResModel {
    public String limit_message;
}
