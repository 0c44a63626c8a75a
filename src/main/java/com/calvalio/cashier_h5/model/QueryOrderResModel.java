package com.calvalio.cashier_h5.model;

import com.calvalio.base.model.BaseResModel;

/**
 * 查单结果: pay_status "1" paid, "0" not yet paid, "2" closed.
 */
public class QueryOrderResModel extends BaseResModel {
    public String order_no;
    public String pay_status;
}
