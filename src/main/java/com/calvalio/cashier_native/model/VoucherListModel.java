/*
 * Carries an order's coupon list, with money, pay_money and coupon_amt held as long values, the
 * selected coupon number and the has_coupon flag.
 */
package com.calvalio.cashier_native.model;

import com.calvalio.base.model.BaseDataModel;
import com.calvalio.cashier_native.VoucherItem;

import java.io.Serializable;
import java.util.List;

/**
 * 券列表
 */
public class VoucherListModel extends BaseDataModel<VoucherListModel> implements Serializable {

    public long money;
    public long pay_money;
    public long coupon_amt;
    public boolean has_coupon;
    public String selected_coupon_no;
    public List<VoucherItem> coupon_list;
}
