/*
 * Builds the map of common request headers, holding one entry: the SDK version read from the
 * application's metadata under ONE_SDK_VERSION. A patch hook may supply the whole result instead.
 * If reading the metadata throws, the exception is swallowed and the caller gets an empty map
 * instead of an error.
 */
package com.calvalio.base.utils;

import android.content.Context;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

public class CommonHeaderUtils {

    public static final String HEADER_ONE_SDK_VERSION = "one-sdk-ver";
    public static ChangeQuickRedirect changeQuickRedirect;

    public static Map<String, String> commonHeaders(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 4744, new Class[]{Context.class}, Map.class);
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        Map<String, String> hashMap = new HashMap<>();
        try {
            hashMap.put(HEADER_ONE_SDK_VERSION, String.valueOf(CommonTools.readApplicationMeta(context, "ONE_SDK_VERSION")));
        } catch (Exception e) {
        }
        return hashMap;
    }
}
