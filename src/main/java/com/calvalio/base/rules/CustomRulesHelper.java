/*
 * Holds a single CustomRules object and offers static helpers that build request tokens and
 * signature parameters. init must run before getTokens or buildSignParams return anything useful,
 * since both return an empty map while rules is null. buildSignParams gathers values from
 * UpDataModel into a map and passes it through getTokens, so its output is whatever
 * CustomRules.getTokens returns for that map. Every method except getPlatform first defers to
 * PatchProxy.proxy and returns its result when isSupported is set.
 */
package com.calvalio.base.rules;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.crules.CustomRules;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

/**
 * @Title: CustomRulesHelper.java
 * @Package com.calvalio.base.rules
 * @Description: 自定义规则
 */
public class CustomRulesHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Eagerly created single instance; init stores the rules on it and the static helpers read
     * them from it.
     */
    public static final CustomRulesHelper instance = new CustomRulesHelper();
    /**
     * Null until init runs; each init call replaces it with a new CustomRules built from the given
     * provider.
     */
    public CustomRules rules;

    /**
     * 注入适配器
     */
    public static void init(CustomRules.IProvider provider) {
        if (PatchProxy.proxy(new Object[]{provider}, null, changeQuickRedirect, true, 4623, new Class[]{CustomRules.IProvider.class}, Void.TYPE).isSupported) {
            return;
        }
        instance.initRules(provider);
    }

    public final void initRules(CustomRules.IProvider provider) {
        if (PatchProxy.proxy(new Object[]{provider}, this, changeQuickRedirect, false, 4622, new Class[]{CustomRules.IProvider.class}, Void.TYPE).isSupported) {
            return;
        }
        rules = new CustomRules(provider);
    }

    /**
     * 生成请求的token
     */
    public static Map<String, String> getTokens(HashMap<String, String> params) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{params}, null, changeQuickRedirect, true, 4626, new Class[]{HashMap.class}, Map.class);
        if (proxy.isSupported) {
            return (Map) proxy.result;
        }
        // With no rules yet, or a null map, an empty HashMap is returned without calling the
        // rules.
        if (instance.rules != null && params != null) {
            return instance.rules.getTokens(params);
        }
        return new HashMap<>();
    }

    /**
     * 当前平台
     */
    public static String getPlatform() {
        return "android";
    }

    /**
     * CP服务器id
     */
    public static String getCpServerId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 4624, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return UpDataModel.getCpServerId();
    }

    /**
     * 服务器id
     */
    public static String getServerId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 4625, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return UpDataModel.getServer_id();
    }

    /**
     * 生成验签参数
     */
    public static Map<String, String> buildSignParams(String url, String importKey) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url, importKey}, null, changeQuickRedirect, true, 4627, new Class[]{String.class, String.class}, Map.class);
        if (proxy.isSupported) {
            return (Map) proxy.result;
        }
        HashMap hashMap = new HashMap();
        // The sign entry is the app key with the URL appended as plain text; any further
        // derivation is left to CustomRules.
        hashMap.put("sign", UpDataModel.appKey + url);
        hashMap.put("importantKey", importKey);
        hashMap.put("gameID", UpDataModel.getGame_id());
        // importKey is stored under both importantKey and serviceID.
        hashMap.put("serviceID", importKey);
        hashMap.put("bdid", UpDataModel.bdid());
        // Goes through getTokens, so before init this returns an empty map and every entry built
        // above is dropped.
        return CustomRulesHelper.getTokens(hashMap);
    }
}
