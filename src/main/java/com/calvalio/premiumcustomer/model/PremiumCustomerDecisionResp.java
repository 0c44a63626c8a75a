package com.calvalio.premiumcustomer.model;

import java.io.Serializable;

/**
 * 金牌客服决策接口响应实体类。
 * <p>
 * 该类用于解析金牌客服决策接口的响应数据结构。
 * </p>
 */
public class PremiumCustomerDecisionResp implements Serializable {

    /**
     * 响应状态码
     */
    public String code;

    /**
     * 响应消息
     */
    public String msg;

    /**
     * 响应数据
     */
    public PremiumCustomerDecisionData data;

    /**
     * 金牌客服决策数据。
     * <p>
     * 包含活动开关、弹窗地址、活动标识等信息。
     * </p>
     */
    public static class PremiumCustomerDecisionData implements Serializable {

        /**
         * 临时授权 token
         */
        public String token;

        /**
         * 弹窗开关。true-展示弹窗 false-不展示弹窗
         */
        public boolean show_popup;

        /**
         * 弹窗地址
         */
        public String popup_url;

        /**
         * 活动标识
         */
        public String activity_id;
    }
}
