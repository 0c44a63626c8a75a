package com.calvalio.yyx_cashier.model;

import com.calvalio.base.model.BaseResModel;

/**
 * 云游戏查单结果: pay_status "1" paid, "0" not yet paid, "2" closed.
 */
public class YyxQueryOrderResModel extends BaseResModel {
    public String order_no;
    public String pay_status;
}
