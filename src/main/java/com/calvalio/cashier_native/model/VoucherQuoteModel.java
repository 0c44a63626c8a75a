/*
 * Holds a quote's amounts and selected coupon number, using the same long fields as
 * VoucherListModel.
 */
package com.calvalio.cashier_native.model;

import com.calvalio.base.model.BaseDataModel;

import java.io.Serializable;

public class VoucherQuoteModel extends BaseDataModel<VoucherQuoteModel> implements Serializable {

    public long money;
    public long pay_money;
    public long coupon_amt;
    public String selected_coupon_no;
}
