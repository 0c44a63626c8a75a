package com.calvalio.cashier_native.model;

import com.calvalio.base.model.BaseDataModel;

import java.io.Serializable;

/**
 * 提交支付返回的数据结构.
 */
public class PaySubmitModel extends BaseDataModel<PaySubmitModel> implements Serializable {

    // 查单凭证
    public String query_token;
    // 服务端改派的支付方式
    public String pay_mode_id;
    public PayParams pay_params;

    /**
     * What the channel needs: params for the SDK channels, url (and redirect_url, referer) for
     * the H5 ones.
     */
    public static class PayParams implements Serializable {
        public String params;
        public String url;
        public String redirect_url;
        public String referer;
    }
}
