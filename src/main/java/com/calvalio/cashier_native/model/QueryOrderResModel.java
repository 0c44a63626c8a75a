/*
 * Adds two plain string fields to BaseDataModel; nothing here checks or converts them.
 */
package com.calvalio.cashier_native.model;

import com.calvalio.base.model.BaseDataModel;

import java.io.Serializable;

/**
 * 订单查询结果: pay_status "1" 为已支付.
 */
public class QueryOrderResModel extends BaseDataModel<QueryOrderResModel> implements Serializable {

    public String order_no;
    public String pay_status;
}
