/*
 * Converts an amount in cents to a plain yuan string for display, giving "" if the conversion
 * throws.
 */
package com.calvalio.cashier_native.utils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.math.BigDecimal;

/**
 * 用于转换显示.
 */
public class PriceFormatter {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String formatCentsAsYuan(long cents) {
        PatchProxyResult redirect = PatchProxy.proxy(new Object[]{new Long(cents)}, null, changeQuickRedirect, true, 5744, new Class[]{long.class}, String.class);
        if (redirect.isSupported) {
            return (String) redirect.result;
        }
        try {
            // Dividing by 100 always terminates, so the result is exact with no rounding and keeps
            // only the decimals it needs: 1999 gives "19.99", 150 gives "1.5", 100 gives "1", -5
            // gives "-0.05".
            return BigDecimal.valueOf(cents).divide(BigDecimal.valueOf(100L)).toPlainString();
        } catch (Throwable unused) {
            return "";
        }
    }
}
