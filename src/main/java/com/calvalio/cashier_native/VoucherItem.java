/*
 * Holds one coupon as shown at the cashier, along with helpers that read it. The category string
 * decides, case-insensitively, whether it is a rate or a reduction coupon. getReMark builds a
 * remark from the discount cap and the description. copy duplicates every field, and
 * couponNoOrEmpty gives a non-null coupon code.
 */
package com.calvalio.cashier_native;

import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cashier_native.utils.PriceFormatter;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.io.Serializable;
import java.math.BigDecimal;

public class VoucherItem implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    // 券码
    public String coupon_no;
    // 券名
    public String name;
    // 券描述
    public String desc;
    // 券分类
    public String category;
    // 券门槛
    public BigDecimal threshold;
    // 面额
    public long amount;
    // 折扣
    public int discount_percent;
    // 最多抵扣金额
    public long max_amount;
    // 预计优惠金额
    public long expected_reduce_amount;
    // 预计实付金额
    public long expected_real_amount;
    // 生效时间
    public String effective_time;
    // 过期时间
    public String expire_time;
    // 是否选中
    public boolean selected;

    /**
     * Every field is copied by reference or value. The strings and the BigDecimal are immutable,
     * so the copy is independent; for example, changing selected on it leaves the original
     * unchanged. A new field must be added here too, or copies will lose it.
     */
    public VoucherItem copy() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5516, new Class[0], VoucherItem.class);
        if (proxyResult.isSupported) {
            return (VoucherItem) proxyResult.result;
        }

        VoucherItem copy = new VoucherItem();
        copy.coupon_no = coupon_no;
        copy.name = name;
        copy.desc = desc;
        copy.category = category;
        copy.threshold = threshold;
        copy.amount = amount;
        copy.discount_percent = discount_percent;
        copy.max_amount = max_amount;
        copy.expected_reduce_amount = expected_reduce_amount;
        copy.expected_real_amount = expected_real_amount;
        copy.effective_time = effective_time;
        copy.expire_time = expire_time;
        copy.selected = selected;
        return copy;
    }

    /**
     * A null coupon_no becomes "", so callers can compare or concatenate without a null check.
     */
    public String couponNoOrEmpty() {
        return coupon_no == null ? "" : coupon_no;
    }

    public String getReMark() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5515, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        StringBuilder sb = new StringBuilder();
        // Only discount coupons get the cap text, with max_amount passed as cents to the
        // formatter.
        if (discount_percent > 0) {
            sb.append("最多满减").append(PriceFormatter.formatCentsAsYuan(max_amount)).append("元");
        }
        if (!TextUtils.isEmpty(desc)) {
            // The "." separator is added only when the cap text is already present. With
            // discount_percent 0 and an empty desc, the result is "".
            if (sb.length()>0) {
                sb.append(".");
            }
            sb.append(desc);
        }
        return sb.toString();
    }

    public boolean isRateCoupon() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5513, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // equalsIgnoreCase returns false for a null category, so a null or unknown category makes
        // both type checks false.
        return "RATE".equalsIgnoreCase(category);
    }

    public boolean isReductionCoupon() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5514, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        // Matches "REDUCTION" in any letter case, for example "reduction".
        return "REDUCTION".equalsIgnoreCase(category);
    }
}
