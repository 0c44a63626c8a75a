/*
 * Checks that a static formatting method runs its own body until a redirect object is stored in
 * its class's static hook, after which the redirect's answer replaces the method's result.
 */
package com.calvalio.cobbler.patch;

import static org.junit.Assert.assertEquals;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cashier_native.utils.PriceFormatter;

import org.junit.After;
import org.junit.Test;

public class PatchProxyTest {

    @After
    public void unpatch() {
        // The hook is a static field, so leaving it set would patch the method for every later
        // test run in the same JVM.
        PriceFormatter.changeQuickRedirect = null;
    }

    @Test
    public void methodRunsItsOwnBodyUntilARedirectTakesIt() {
        assertEquals("19.99", PriceFormatter.formatCentsAsYuan(1999));
        PriceFormatter.changeQuickRedirect = new ChangeQuickRedirect() {
            @Override
            public boolean isSupport(int methodId, Object receiver, Object[] args) {
                // Claims only this one method id; accessDispatch is then asked for the result,
                // which here echoes the first argument.
                return methodId == 5744;
            }

            @Override
            public Object accessDispatch(int methodId, Object receiver, Object[] args) {
                return "patched " + args[0];
            }
        };
        assertEquals("patched 1999", PriceFormatter.formatCentsAsYuan(1999));
    }
}
