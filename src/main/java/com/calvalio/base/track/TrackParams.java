/*
 * Collects string event parameters through chained add calls; getParams returns the live map
 * itself, so later adds show up in a map already handed out.
 */
package com.calvalio.base.track;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.HashMap;

public class TrackParams {
    public static ChangeQuickRedirect changeQuickRedirect;
    public HashMap<String, String> params = new HashMap<>();

    /**
     * A repeated key replaces its earlier value, so add("a","1").add("a","2") leaves {a=2}.
     */
    public TrackParams add(String key,String value){

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key,value}, this, changeQuickRedirect, false, 4694, new Class[]{String.class,String.class}, TrackParams.class);
        if (proxyResult.isSupported) {
            return (TrackParams) proxyResult.result;
        }

        params.put(key,value);
        return this;
    }

    public HashMap<String,String> getParams(){
        return params;
    }
}
