/*
 * Loads four kinds of remote configuration (routes, general settings, CDN settings and agreement
 * settings) and keeps the last good answer for each in AppleConfigCache, under the keys
 * "config_route", "config_s" and "cdn_s" (agreement answers are not cached here). Answers go into
 * GSCBaseConfig or SdkConfig. The general and CDN loaders first apply what is cached and then
 * request fresh data. When a request fails or its answer cannot be parsed, they re-apply the
 * cached copy. A fresh answer is written to the cache only after it has been applied, so a later
 * fallback reads text that was applied before.
 */
package com.calvalio.config.interfaces;

import android.text.TextUtils;

import com.calvalio.base.GSCBaseConfig;
import com.calvalio.base.SdkConfig;
import com.calvalio.base.db.AppleConfigCache;
import com.calvalio.base.interfaces.InCallback;
import com.calvalio.base.model.BaseRespModel;
import com.calvalio.base.interfaces.CommonInterface;
import com.calvalio.base.model.CDNResModel;
import com.calvalio.base.model.ConfigAgreementResModel;
import com.calvalio.base.model.ConfigResModel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.config.RouteConfigRequest;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 参数配置器，简化调用参数配置相关功能逻辑
 */
public class ConfigPresenter {

    /**
     * 获取本地路由配置，必要的时候更新一下
     * @param updateFromCloud 是否同时从服务端请求最新路由配置
     * @return 本地缓存的路由配置 JSON 数组字符串，无效时返回 null
     */
    public static String getRouteConfig(boolean updateFromCloud){
        // Passes a null done, so nothing is told when the cloud request ends.
        return getRouteConfig(updateFromCloud, null);
    }

    /**
     * As getRouteConfig(updateFromCloud); done then hears "" once the request has ended (the
     * fetched config stored, or the request failed).
     */
    public static String getRouteConfig(boolean updateFromCloud, final InCallback done){
        // When updateFromCloud is false, no request is made and done is never called. The method
        // only reads the cache below.
        if (updateFromCloud) {
            RouteConfigRequest request = new RouteConfigRequest("https://api.gamesdk.example");
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Request request, String json) {
                    // Only a body that is a JSON object is examined. Any other body, or an
                    // exception while parsing, leaves the cached route exactly as it was.
                    if (CommonTools.checkIsJSONObject(json)) {
                        try {
                            BaseRespModel resp = new Gson().fromJson(json, BaseRespModel.class);
                            if (resp != null && resp.data != null && resp.data.isJsonObject()) {
                                if (resp.data.getAsJsonObject().has("content")) {
                                    // The content element is written back to text and parsed
                                    // again. A content that is a JSON string such as "[1]" in
                                    // quotes parses to a primitive, not an array, so it takes the
                                    // remove branch.
                                    JsonElement element = JsonParser.parseString(resp.data.getAsJsonObject().get("content").toString());
                                    // Example: content [] is empty and clears "config_route".
                                    // Content [{"a":1}] is stored as the text [{"a":1}].
                                    if (element.isJsonArray() && !element.getAsJsonArray().isEmpty()) {
                                        String routeJsonString = element.toString();
                                        AppleConfigCache.getInstance().putValue("config_route", routeJsonString);
                                    } else {
                                        AppleConfigCache.getInstance().removeValue("config_route");
                                    }
                                } else {
                                    AppleConfigCache.getInstance().removeValue("config_route");
                                }
                            } else {
                                // An answer with no data object clears the route, so later calls
                                // return null rather than an older route list.
                                AppleConfigCache.getInstance().removeValue("config_route");
                            }
                        } catch (Exception e) {

                        }
                    }
                }

                @Override
                public void onError(Request request, HttpException e) {

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {
                    // onFinish is the single place done hears "", so it runs whether the request
                    // succeeded or failed.
                    if (done != null) {
                        done.onSuccess("");
                    }
                }
            });
        }

        // The return value is read from the cache at call time. It reflects whatever the request
        // has stored by then, and a later answer only affects later calls.
        String routeJsonString = AppleConfigCache.getInstance().getValue("config_route");
        if (!TextUtils.isEmpty(routeJsonString)) {
            JsonElement element = JsonParser.parseString(routeJsonString);
            // The cached text is checked again because the cache may hold a value this method did
            // not write.
            if (element.isJsonArray() && !element.getAsJsonArray().isEmpty()) {
                return  routeJsonString;
            } else {
                // Cached text such as {} or [] is removed, so this call and the following ones
                // return null.
                AppleConfigCache.getInstance().removeValue("config_route");
            }
        }
        return null;
    }

    /**
     *  加载服务端配置
     * @param inCallback 配置请求结束后执行此回调
     */
    public static void loadConfig(InCallback inCallback) {
        //先取本地缓存赋值至全局
        try {
            // The cached config is applied first, so GSCBaseConfig has values before the network
            // answer arrives.
            String valueCache = AppleConfigCache.getInstance().getValue("config_s");
            if (!TextUtils.isEmpty(valueCache)) {
                ConfigResModel entity = new Gson().fromJson(valueCache, ConfigResModel.class);
                GSCBaseConfig.getInstance().applyConfig(entity);
            }
        } catch (Throwable throwable) {

        }

        Map<String, Object> param = new HashMap<>();
        // The config request is sent with "version" set to "3".
        param.put("version", "3");
        new ConfigModel().execute(param, new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onFailure(String msg, int code) {
                //获取配置失败，就尝试用本地已保存的最新配置
                String valueCache = AppleConfigCache.getInstance().getValue("config_s");
                // On failure the cached config is applied again. This is the same text applied at
                // the start, if one was cached.
                if (!TextUtils.isEmpty(valueCache)) {
                    ConfigResModel entity = new Gson().fromJson(valueCache, ConfigResModel.class);
                    GSCBaseConfig.getInstance().applyConfig(entity);
                }
            }

            public void handleResponse(String json) {
                try {
                    ConfigResModel model = new Gson().fromJson(json, ConfigResModel.class);
                    // Only code "0" is applied and saved. Any other code applies nothing and
                    // leaves the cache as it is, so the config applied at the start stays in
                    // effect.
                    if (TextUtils.equals("0", model.code)) {
                        GSCBaseConfig.getInstance().applyConfig(model);
                        //配置正常应用，保存到本地
                        AppleConfigCache.getInstance().putValue("config_s", json);
                        return;
                    }
                } catch (Throwable e) {
                    // Reached when parsing or applying throws. The cached copy is applied in place
                    // of the answer.
                    String valueCache = AppleConfigCache.getInstance().getValue("config_s");
                    if (!TextUtils.isEmpty(valueCache)) {
                        ConfigResModel entity = new Gson().fromJson(valueCache, ConfigResModel.class);
                        GSCBaseConfig.getInstance().applyConfig(entity);
                    }
                }
            }

            @Override
            public void onComplete() {
                // The caller hears "" from onComplete. A null inCallback is allowed.
                if (inCallback != null) inCallback.onSuccess("");
            }
        });

    }

    /**
     * 获取CDN服务器配置
     * @param ifLocalisNull 为 true 时从网络请求，否则只使用本地缓存
     * @param inCallback 应用CDN配置时传入的回调
     */
    public static void loadCdnConfig(boolean ifLocalisNull, InCallback inCallback){
        // True means network only, with no cached copy applied first. This branch itself never
        // calls inCallback; it is only handed to applyCdnModel.
        if (ifLocalisNull) {
            CDNModel cdnModel = new CDNModel();
            cdnModel.execute(new HashMap<>(), new ResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleResponse((String) response);
                }

                @Override
                public void onFailure(String msg, int code) {
                    String valueCache = AppleConfigCache.getInstance().getValue("cdn_s");
                    if (!TextUtils.isEmpty(valueCache)) {
                        CDNResModel entity = new Gson().fromJson(valueCache, CDNResModel.class);
                        SdkConfig.getInstance().applyCdnModel(entity, inCallback);
                    }
                }

                public void handleResponse(String json) {
                    try {
                        CDNResModel model = new Gson().fromJson(json, CDNResModel.class);
                        // The model is applied before it is cached. If applyCdnModel throws, the
                        // json is not stored and the cached copy is applied instead.
                        SdkConfig.getInstance().applyCdnModel(model, inCallback);
                        AppleConfigCache.getInstance().putValue("cdn_s", json);
                    } catch (Throwable e) {
                        String valueCache = AppleConfigCache.getInstance().getValue("cdn_s");
                        if (!TextUtils.isEmpty(valueCache)) {
                            CDNResModel entity = new Gson().fromJson(valueCache, CDNResModel.class);
                            SdkConfig.getInstance().applyCdnModel(entity, inCallback);
                        }
                    }
                }

                @Override
                public void onComplete() {
                }
            });
        } else {
            // The cache-only path hands inCallback to applyCdnModel. inCallback is called here
            // with "" only if reading, parsing or applying throws. With an empty cache nothing
            // here calls it.
            try {
                String valueCache = AppleConfigCache.getInstance().getValue("cdn_s");
                if (!TextUtils.isEmpty(valueCache)) {
                    CDNResModel entity = new Gson().fromJson(valueCache, CDNResModel.class);
                    SdkConfig.getInstance().applyCdnModel(entity, inCallback);
                }
            } catch (Throwable throwable){
                if (inCallback != null) {
                    inCallback.onSuccess("");
                }
            }
        }
    }

    /**
     * 获取CDN服务器配置
     */
    public static void loadCdnConfigWithCompletion(InCallback updateCallBack, InCallback completeCallBack){
        //这里先执行cache逻辑
        try {
            // The cached CDN config is applied first, then the network answer. updateCallBack can
            // therefore reach applyCdnModel twice, once with the cached copy and once with the
            // fresh one.
            String valueCache = AppleConfigCache.getInstance().getValue("cdn_s");
            if (!TextUtils.isEmpty(valueCache)) {
                CDNResModel entity = new Gson().fromJson(valueCache, CDNResModel.class);
                SdkConfig.getInstance().applyCdnModel(entity, updateCallBack);
            }
        } catch (Throwable throwable){

        }
        //再从网络请求最新的CDN配置
        CDNModel cdnModel = new CDNModel();
        cdnModel.execute(new HashMap<>(), new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onFailure(String msg, int code) {
                 // A failed request falls back to the cached copy, with the same updateCallBack.
                 String valueCache = AppleConfigCache.getInstance().getValue("cdn_s");
                if (!TextUtils.isEmpty(valueCache)) {
                    CDNResModel entity = new Gson().fromJson(valueCache, CDNResModel.class);
                    SdkConfig.getInstance().applyCdnModel(entity, updateCallBack);
                }
            }

            public void handleResponse(String json) {
                try {
                    CDNResModel model = new Gson().fromJson(json, CDNResModel.class);
                    SdkConfig.getInstance().applyCdnModel(model, updateCallBack);
                    // The cache is written only after the fresh model was applied without
                    // throwing.
                    AppleConfigCache.getInstance().putValue("cdn_s", json);
                } catch (Throwable e) {
                    String valueCache = AppleConfigCache.getInstance().getValue("cdn_s");
                    if (!TextUtils.isEmpty(valueCache)) {
                        CDNResModel entity = new Gson().fromJson(valueCache, CDNResModel.class);
                        SdkConfig.getInstance().applyCdnModel(entity, updateCallBack);
                    }
                }
            }

            @Override
            public void onComplete() {
                // completeCallBack hears "" once per request, after success or failure. It may be
                // null.
                if (completeCallBack != null) {
                    completeCallBack.onSuccess("");
                }
            }
        });
    }


    /**
     * 获取CDN服务器配置
     */
    public static void preloadCdnConfig(){
        try {
            // The flow matches loadCdnConfigWithCompletion, but every applyCdnModel call gets null
            // and nothing reports completion.
            String valueCache = AppleConfigCache.getInstance().getValue("cdn_s");
            if (!TextUtils.isEmpty(valueCache)) {
                CDNResModel entity = new Gson().fromJson(valueCache, CDNResModel.class);
                SdkConfig.getInstance().applyCdnModel(entity, null);
            }
        } catch (Throwable throwable){

        }
        CDNModel cdnModel = new CDNModel();
        cdnModel.execute(new HashMap<>(), new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onFailure(String msg, int code) {
                String valueCache = AppleConfigCache.getInstance().getValue("cdn_s");
                if (!TextUtils.isEmpty(valueCache)) {
                    CDNResModel entity = new Gson().fromJson(valueCache, CDNResModel.class);
                    SdkConfig.getInstance().applyCdnModel(entity, null);
                }
            }

            public void handleResponse(String json) {
                try {
                    CDNResModel model = new Gson().fromJson(json, CDNResModel.class);
                    SdkConfig.getInstance().applyCdnModel(model, null);
                    // Storing the json here lets the next preload apply this answer at once from
                    // the cache.
                    AppleConfigCache.getInstance().putValue("cdn_s", json);
                } catch (Throwable e) {
                    String valueCache = AppleConfigCache.getInstance().getValue("cdn_s");
                    if (!TextUtils.isEmpty(valueCache)) {
                        CDNResModel entity = new Gson().fromJson(valueCache, CDNResModel.class);
                        SdkConfig.getInstance().applyCdnModel(entity, null);
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 获取协议配置: the agreement settings of this game go into GSCBaseConfig before the callback
     * hears the answer; a code other than "0" or an unreadable answer is a failure.
     */
    public static void getAgreementConfig(final ResultCallback<ConfigAgreementResModel> callback) throws UnsupportedEncodingException {
        // The game id is URL-encoded as UTF-8. Example: id 42 gives the query "?game_id=42".
        String path = CommonInterface.AGREEMENT_CONFIG + "?game_id=" + URLEncoder.encode(String.valueOf(UpDataModel.getGame_id()), "UTF-8");
        // The GET goes to the server URLs currently held by GSCBaseConfig, so loadConfig may
        // change where it is sent.
        CommonInterface.requestGet(GSCBaseConfig.getInstance().getServerUrls(), path, new StringCallback() {
            @Override
            public void onSuccess(String json) {
                ConfigAgreementResModel model = null;
                try {
                    // A parse error is swallowed and leaves model null. That is reported as a
                    // failure with message "".
                    model = new Gson().fromJson(json, ConfigAgreementResModel.class);
                } catch (Throwable ignored) {
                }
                if (model != null && TextUtils.equals("0", model.code)) {
                    // The raw json is applied before callback.onSuccess runs, so the callback
                    // already sees the new agreement settings.
                    GSCBaseConfig.getInstance().applyAgreementConfig(json);
                    callback.onSuccess(model);
                } else {
                    // A non-"0" code reports the server's message with code -1.
                    callback.onFailure(model == null ? "" : model.message, -1);
                }
            }

            @Override
            public void onError(Exception exception) {
                // A null exception gives "". An exception with no message gives the text "null",
                // because String.valueOf(null) is used.
                callback.onFailure(exception == null ? "" : String.valueOf(exception.getMessage()), -1);
            }

            @Override
            public void onFinish() {
                // callback.onComplete follows every request, after onSuccess or onError.
                callback.onComplete();
            }
        });
    }
}
