/*
 * Fetches two remote configurations, hands them to the ShareCDNConfig singleton, and keeps the raw
 * JSON in shared preferences so that a later failure can fall back to it. getCDNConfig picks an
 * endpoint by isNew; on a response whose code is "0" it applies the config and saves it under
 * "share_cdn_config_s", and it reloads the saved copy on a request failure or a parse error.
 * getShareConfig does the same for the share panel model under "share_config_s". Both results
 * arrive through ResultCallback instances, whose onComplete does nothing.
 */
package com.dorrelix.net;

import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.buvid.SPUtils;
import com.calvalio.base.model.ConfigResModel;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.cobbler.patch.PatchProxy;
import com.dorrelix.model.ConfigModel;
import com.dorrelix.model.ShareConfigModel;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class SharePresenter {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static void getCDNConfig(boolean isNew) {
        // The boolean is passed to PatchProxy boxed as a Byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(new Object[]{new Byte(isNew ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 8626,
                new Class[]{boolean.class}, void.class).isSupported) {
            return;
        }
        Map<String, Object> param = new HashMap<>();
        String BASE_URL;
        // Only the new endpoint gets the "version" parameter; the old endpoint is called with an
        // empty parameter map.
        if (isNew) {
            param.put("version", "3");
            BASE_URL = ShareConstant.CONFIG;
        }
        else {
            BASE_URL = ShareConstant.CONFIG_OLD;
        }
        ConfigModel model = new ConfigModel();
        model.execute(BASE_URL, param, new ResultCallback<String>(){
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onFailure(String reason, int code) {
                if (PatchProxy.proxy(new Object[]{reason, new Integer(code)}, this, changeQuickRedirect, false, 8629,
                        new Class[]{String.class, int.class}, void.class).isSupported) {
                    return;
                }
                // Falls back to the last response saved by onSuccess; nothing is applied when no
                // response was ever saved.
                String s = (String) SPUtils.get(CommonUtils.getApplication(), "share_cdn_config_s", "");
                if (!TextUtils.isEmpty(s)) {
                    ConfigResModel configResModel = new Gson().fromJson(s, ConfigResModel.class);
                    ShareCDNConfig.shareConfig().setConfig(configResModel);
                }
            }

            @Override
            public void onSuccess(String data) {
                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 8628,
                        new Class[]{String.class}, void.class).isSupported) {
                    return;
                }
                try {
                    // If data parses to null, reading code throws, and the catch below loads the
                    // saved copy instead.
                    ConfigResModel configResModel = new Gson().fromJson(data, ConfigResModel.class);
                    // Any code other than "0" leaves both the current config and the saved copy
                    // unchanged, and no fallback runs.
                    if (TextUtils.equals("0", configResModel.code)) {
                        ShareCDNConfig.shareConfig().setConfig(configResModel);
                        // The raw response text is saved only after setConfig has accepted it, so
                        // the saved copy always has code "0".
                        SPUtils.put(CommonUtils.getApplication(), "share_cdn_config_s", data);

                    }
                } catch (Throwable e) {
                    //有缓存则使用缓存
                    String s = (String) SPUtils.get(CommonUtils.getApplication(), "share_cdn_config_s", "");
                    // Also covers an exception thrown from setConfig above, not just a parse
                    // error.
                    if (!TextUtils.isEmpty(s)) {
                        ConfigResModel configResModel = new Gson().fromJson(s, ConfigResModel.class);
                        ShareCDNConfig.shareConfig().setConfig(configResModel);
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public static void getShareConfig() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8627, new Class[0], void.class).isSupported) {
            return;
        }
        ShareConfigModel model = new ShareConfigModel();
        model.execute(new ResultCallback<String>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(String data) {
                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 8631,
                        new Class[]{String.class}, void.class).isSupported) {
                    return;
                }
                try {
                    // Unlike getCDNConfig, no response code is checked; a null result is ignored
                    // by setShareConfig, but the raw text is still saved below.
                    ShareResModel shareResModel = new Gson().fromJson(data, ShareResModel.class);
                    ShareCDNConfig.shareConfig().setShareConfig(shareResModel);
                    // Writes the full response text to standard output on every success.
                    System.out.println("share config data " + data);
                    SPUtils.put(CommonUtils.getApplication(), "share_config_s", data);
                } catch (Throwable e) {
                    //有缓存则使用缓存
                    String s = (String) SPUtils.get(CommonUtils.getApplication(), "share_config_s", "");
                    if (!TextUtils.isEmpty(s)) {
                        ShareResModel shareResMode = new Gson().fromJson(s, ShareResModel.class);
                        ShareCDNConfig.shareConfig().setShareConfig(shareResMode);
                    }
                }
            }

            @Override
            public void onFailure(String reason, int code) {
                if (PatchProxy.proxy(new Object[]{reason, new Integer(code)}, this, changeQuickRedirect, false, 8632,
                        new Class[]{String.class, int.class}, void.class).isSupported) {
                    return;
                }
                //有缓存则使用缓存
                String s = (String) SPUtils.get(CommonUtils.getApplication(), "share_config_s", "");
                // The same fallback as the catch above, used when the request itself reports
                // failure.
                if (!TextUtils.isEmpty(s)) {
                    ShareResModel shareResModel = new Gson().fromJson(s, ShareResModel.class);
                    ShareCDNConfig.shareConfig().setShareConfig(shareResModel);
                }

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
