/*
 * Holds one shared set of share settings: a protocol flag, an ordered HTTP domain list, an ordered
 * HTTPS domain list, and the share panel model. setConfig copies the flag and passes two
 * comma-separated domain strings to applyConfigStrings. That method moves each domain to the front
 * of the matching list, under lock, so server domains come before the built-in defaults.
 * currentCommonNetList returns the HTTPS list when the flag is "1" and the HTTP list otherwise,
 * and getShareConfig returns the model set by setShareConfig or parses the JSON saved under
 * "share_config_s".
 */
package com.dorrelix.net;

import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.buvid.SPUtils;
import com.calvalio.base.model.ConfigResModel;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import com.google.gson.Gson;

import java.util.LinkedList;

/**
 *  配置参数管理
 *
 */

public class ShareCDNConfig {

    /**
     * Created on the first shareConfig call and returned unchanged on every later call.
     */
    public static ShareCDNConfig INSTANCE;

    public static ChangeQuickRedirect changeQuickRedirect;

    public static String[] COMMON_LIST_DEFAULT_HTTP = {
        "http://portal.example","http://login-a.example",
            "http://login-b.example"};

    public static String[] COMMON_LIST_DEFAULT_HTTPS = {
            "https://portal.example","https://login-a.example",
            "https://login-b.example"
    };

    /**
     * Only the exact value "1" selects the HTTPS list in currentCommonNetList; any other value,
     * including a null copied in by setConfig, selects the HTTP list.
     */
    public String configHttps = "1";
    /**
     * 5 * 1000 = 5000, and only getConfigInitTimeout reads it here; nothing in this class changes
     * it.
     */
    public int configInitTimeout = 5 * 1000;
    public int configInitSwitchTimes = -1;
    /**
     * Guards each remove-then-insert pair in prependToList, so the two steps run as one change to
     * a target list.
     */
    public final Object lock = new Object();
    public ShareResModel mShareResModel;

    /**
     * Built per instance from the static defaults while the object is constructed; later prepends
     * change this list, not the static arrays.
     */
    public LinkedList<String> http_list_default = toNonEmptyList(COMMON_LIST_DEFAULT_HTTP);

    public LinkedList<String> https_list_default = toNonEmptyList(COMMON_LIST_DEFAULT_HTTPS);


    /**
     * When PatchProxy reports the call as supported, its result is returned and the body is
     * skipped; the same pattern opens most methods below.
     */
    public static ShareCDNConfig shareConfig() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8619, new Class[0],
                ShareCDNConfig.class);
        if (result.isSupported) {
            return (ShareCDNConfig) result.result;
        }
        if (INSTANCE != null) {
            return INSTANCE;
        }
        INSTANCE = new ShareCDNConfig();
        return INSTANCE;
    }

    public int getConfigInitTimeout() {
        return configInitTimeout;
    }

    public int getConfigInitSwitchTimes() {
        return configInitSwitchTimes;
    }

    public ShareResModel getShareConfig() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8620, new Class[0],
                ShareResModel.class);
        if (result.isSupported) {
            return (ShareResModel) result.result;
        }
        // The model held in memory wins; otherwise the JSON saved by SharePresenter is parsed
        // again on each call and is not kept in mShareResModel.
        try {
            if (mShareResModel != null)
                return mShareResModel;
            String s = (String) SPUtils.get(CommonUtils.getApplication(), "share_config_s", "");
            return new Gson().fromJson(s, ShareResModel.class);
        }
        catch (Exception e) {

        }
        // Reached only after a parse exception, and mShareResModel is null at this point, so the
        // caller gets null.
        return mShareResModel;
    }

    public void setConfig(ConfigResModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 8623,
                new Class[]{ConfigResModel.class}, void.class).isSupported) {
            return;
        }
        if (model == null) {
            return;
        }
        // May copy a null, which currentCommonNetList treats as "not 1" and answers with the HTTP
        // list.
        configHttps = model.config_https;

        // By parameter order, model.http_list feeds the HTTP list and model.http_lists feeds the
        // HTTPS list.
        applyConfigStrings(model.http_list, model.http_lists);

    }

    public void setShareConfig(ShareResModel shareResModel) {
        // A null model is ignored, so the previously set model stays in place.
        if (null == shareResModel) {
            return;
        }
        mShareResModel = shareResModel;
    }

    /**
     * Example: "a.example,,b.example" splits into three parts, the empty one is dropped, and the
     * HTTP list becomes a.example, b.example, then the three defaults.
     */
    public final void applyConfigStrings(String httpLists, String httpsLists) {
        if (PatchProxy.proxy(new Object[]{httpLists, httpsLists}, this, changeQuickRedirect, false, 8621,
                new Class[]{String.class, String.class}, void.class).isSupported) {
            return;
        }
        LinkedList<String> list;
        if (httpLists != null) {
            list = toNonEmptyList(httpLists.split(","));
            // toNonEmptyList never returns null, so in effect only the size check matters and an
            // all-empty input changes nothing.
            if (list != null && list.size() > 0) {
                prependToList(list, http_list_default);
            }
        }
        if (httpsLists != null) {
            list = toNonEmptyList(httpsLists.split(","));
            if (list != null && list.size() > 0) {
                prependToList(list, https_list_default);
            }
        }

    }

    public final void prependToList(LinkedList<String> list, LinkedList<String> targetList) {
        if (PatchProxy.proxy(new Object[]{list, targetList}, this, changeQuickRedirect, false, 8622,
                new Class[]{LinkedList.class, LinkedList.class}, void.class).isSupported) {
            return;
        }
        if (list == null || list.size() <= 0) {
            return;
        }

        // Walks the input from last to first, so after each element is pushed to the front the
        // input order is kept. Example: input [x, y] and target [p, q, x]; y gives [y, p, q, x],
        // then x is removed and re-added, giving [x, y, p, q].
        int size = list.size();
        int i = size - 1;
        for (; i >= 0; i--) {
            String domain = list.get(i);
            if (TextUtils.isEmpty(domain)) {
                continue;
            }
            synchronized (lock) {
                // Removing before inserting keeps one copy of a domain that was already present
                // instead of adding a second.
                targetList.remove(domain);
                targetList.add(0, domain);
            }
        }

    }

    /**
     * Also runs from the field initializers during construction; a null or zero-length array
     * yields an empty list, never null, and null or empty entries are skipped.
     */
    public final LinkedList<String> toNonEmptyList(String[] list){
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 8624,
                new Class[]{String[].class}, LinkedList.class);
        if (patchResult.isSupported) {
            return (LinkedList<String>) patchResult.result;
        }
        LinkedList<String> result = new LinkedList<String>();
        if(list != null && list.length > 0){
            for (String domain : list) {
                if(domain != null && domain.length() > 0){
                    result.add(domain);
                }
            }
        }
        return result;
    }

    public LinkedList<String> currentCommonNetList(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8625, new Class[0],
                LinkedList.class);
        if (result.isSupported) {
            return (LinkedList<String>) result.result;
        }
        // Returns the live list object, so later prepends by applyConfigStrings show up in lists
        // already handed out.
        if (TextUtils.equals(configHttps, "1"))
            return https_list_default;
        else
            return http_list_default;
    }
}
