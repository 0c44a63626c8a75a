package com.calvalio.cashier_h5.model;

import com.calvalio.base.model.BaseResModel;

/**
 * 下单结果: the order and the cashier page to open.
 */
public class AddOrderResModel extends BaseResModel {
    public String order_no;
    public String cashier_url;
    public String wx_appid;
    /**
     * The request_id the order was sent with; filled in by the presenter, not the server.
     */
    public String requestId;
}
