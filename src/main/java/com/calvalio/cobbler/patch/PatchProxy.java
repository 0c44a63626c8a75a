package com.calvalio.cobbler.patch;

import com.base.autopathbase.ChangeQuickRedirect;

/**
 * The hook at the top of patchable methods. With no patch loaded the redirect is null and the
 * method runs its own body; a loaded patch's redirect may take the call instead.
 */
public class PatchProxy {

    public static PatchProxyResult proxy(Object[] args, Object receiver, ChangeQuickRedirect redirect,
                                         boolean isStatic, int methodId, Class[] paramTypes, Class returnType) {
        PatchProxyResult result = new PatchProxyResult();
        if (redirect != null && redirect.isSupport(methodId, isStatic ? null : receiver, args)) {
            result.isSupported = true;
            result.result = redirect.accessDispatch(methodId, isStatic ? null : receiver, args);
        }
        return result;
    }
}
