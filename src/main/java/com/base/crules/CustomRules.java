/*
 * Builds a semicolon-joined key from the shared static value ref and two ids, and offers
 * arithmetic on ref. It also declares native methods that are bound to the custom_rules library,
 * which is loaded when the class is initialised. Each instance holds the IProvider given to its
 * constructor.
 */
package com.base.crules;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

public class CustomRules {

    public static ChangeQuickRedirect changeQuickRedirect;
    public static long ref = 0L;
    public final IProvider mProvider;

    public CustomRules(IProvider provider) {
        mProvider = provider;
    }

    public String buildKey(String udid, String cdid) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{udid, cdid}, this, changeQuickRedirect, false, 2038, new Class[]{String.class, String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // With ref at 0 and ids "a" and "b", the result is "0;a;b". A null id appears as the text
        // null.
        return ref + ";" + udid + ";" + cdid;
    }

    public long offsetRef(int val) {
        return ref + val;
    }

    public static native String getVersion();

    public native String encodeStr(String var);

    public native String decodeStr(String direction);

    public native Map<String, String> getTokens(HashMap<String, String> params);

    public interface IProvider {
        String getID();

        String getUdid();

        String getCdid();

        int getVersion();

        String getDeviceInfo();

        String getRule();
    }
    public long moduloRef(int divisor)
    {
        // A divisor of zero throws ArithmeticException. While ref is 0, any other divisor gives 0.
        return ref % divisor;
    }
    static {
        System.loadLibrary("custom_rules");
    }
}
