/*
 * Fetches a map of feature flags over HTTP when init is called, keeps it in featureMap, and
 * answers lookups by key with the caller's default as the fallback. A response that parses and
 * carries a data map is saved to KeyValueStore. When the request fails, or its body does not
 * parse, the last saved response is read back instead. The map starts empty, so a lookup made
 * before the first callback returns the default. Each method with a body first asks PatchProxy,
 * and if the result isSupported it returns that result or returns early instead of running the
 * body.
 */
package com.base.featureflag;

import android.app.Application;
import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.device.DeviceUtil;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.http.lib.HttpClientUtils;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;

import com.google.gson.Gson;

import plugin.cache.KeyValueStore;
import plugin.cache.TaskRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Request;

public class FeatureFlagsAPI {

    public static FeatureFlagsAPI INSTANCE;
    public static ChangeQuickRedirect changeQuickRedirect;
    public String gameId;
    public OnFinish onFinish;
    public Map<String, String> featureMap = new HashMap<>();


    public static FeatureFlagsAPI getInstance() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2057, new Class[0], FeatureFlagsAPI.class);
        if (patchProxyResult.isSupported) {
            return (FeatureFlagsAPI) patchProxyResult.result;
        }
        // The null check sits inside the class lock, so concurrent first calls create only one
        // instance.
        synchronized (FeatureFlagsAPI.class) {
            if (FeatureFlagsAPI.INSTANCE == null) {
                FeatureFlagsAPI.INSTANCE = new FeatureFlagsAPI();
            }
        }
        return FeatureFlagsAPI.INSTANCE;
    }

    private void checkParams(Application application) {
        if (PatchProxy.proxy(new Object[]{application}, this, changeQuickRedirect, false, 2059, new Class[]{Application.class}, Void.TYPE).isSupported) {
            return;
        }
        if (application == null) {
            throw new IllegalArgumentException("param Application is null");
        }
    }

    private void saveConfig(String str) {
        // A null or empty string is not stored, so an earlier saved config survives.
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 2060, new Class[]{String.class}, Void.TYPE).isSupported || TextUtils.isEmpty(str)) {
            return;
        }
        KeyValueStore.getInstance().put(Constants.FEATURE_FLAG_CONFIG, str, -1L, null);
    }

    private String getConfig() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2061, new Class[0], String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // Returns whatever was last saved under FEATURE_FLAG_CONFIG. Callers check it with isEmpty
        // because nothing may have been saved yet.
        return KeyValueStore.getInstance().get(Constants.FEATURE_FLAG_CONFIG, String.class);
    }

    public String getFeatureFlagByKey(String key, String defaultReturnValue) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{key, defaultReturnValue}, this, changeQuickRedirect, false, 2062, new Class[]{String.class, String.class}, String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // A null or empty key skips the lookup and returns the default unchanged.
        if (!TextUtils.isEmpty(key)) {
            Map<String, String> map = this.featureMap;
            // A key that is absent or mapped to null also yields the default. With the map
            // {"a":"1"}, key "a" with default "0" returns "1", and key "b" returns "0".
            if (map != null && !map.isEmpty() && this.featureMap.get(key) != null) {
                defaultReturnValue = this.featureMap.get(key);
            }
        }
        return defaultReturnValue;
    }

    public void init(Application application, String hostAddress, String requestPath, String deviceId, String deviceBrand, String deviceModel, String androidOS, String userId, String gameId, String channelId, String productId, String sdkVersion, FeatureFlagsAPI.OnFinish listener) {
        if (PatchProxy.proxy(new Object[]{application, hostAddress, requestPath, deviceId, deviceBrand, deviceModel, androidOS, userId, gameId, channelId, productId, sdkVersion, listener}, this, changeQuickRedirect, false, 2058, new Class[]{Application.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, FeatureFlagsAPI.OnFinish.class}, Void.TYPE).isSupported) {
            return;
        }
        // Throws IllegalArgumentException on a null application before DeviceUtil or the request
        // are reached.
        checkParams(application);
        DeviceUtil.getInstance().init(application);
        Map<String, Object> params = new HashMap<>();
        // Each call sends a fresh random requestId.
        params.put("requestId", UUID.randomUUID().toString());
        params.put("userId", userId);
        params.put("deviceId", deviceId);
        params.put("gameId", gameId);
        params.put("channelId", channelId);
        params.put("sdkVersion", sdkVersion);
        params.put("deviceBrand", deviceBrand);
        params.put("deviceModel", deviceModel);
        // The os field is fixed to "android", and the androidOS argument is sent as osVersion.
        params.put("os", "android");
        params.put("productId", productId);
        params.put("osVersion", androidOS);
        // The request is asynchronous, so init returns before any of the callbacks below run.
        HttpClientUtils.doGet(hostAddress).setRequestPath(requestPath).setParams(params).execute(new StringCallback() {
            @Override
            public void onFinish() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2067, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                super.onFinish();
                // The listener's onFinish is handed to TaskRunner.post rather than called
                // directly, and a null listener is skipped.
                TaskRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2069, new Class[0], Void.TYPE).isSupported && listener != null) {
                            listener.onFinish();
                        }
                    }
                });
            }

            @Override
            public void onError(Request request, HttpException httpError) {
                if (PatchProxy.proxy(new Object[]{request, httpError}, this, changeQuickRedirect, false, 2066, new Class[]{Request.class, HttpException.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onError(request, httpError);
                // On a failed request the saved config is the fallback. The map is replaced only
                // when the saved data map is non-empty, so otherwise the current flags stay.
                String string = FeatureFlagsAPI.this.getConfig();
                if (!TextUtils.isEmpty(string)) {
                    FeatureResponse featureResponse = new Gson().fromJson(string, FeatureResponse.class);
                    if (featureResponse.getData() != null && featureResponse.getData().getDataMap() != null) {
                        Map<String, String> func = featureResponse.getData().getDataMap();
                        if (func != null && !func.isEmpty()) {
                            // The map is cleared before putAll, so flags from the old set that are
                            // missing from the new one are dropped rather than merged.
                            FeatureFlagsAPI.this.featureMap.clear();
                            FeatureFlagsAPI.this.featureMap.putAll(func);
                        }
                    }
                }
            }

            @Override
            public void onSuccess(Request request, String result) {
                if (PatchProxy.proxy(new Object[]{request, result}, this, changeQuickRedirect, false, 2065, new Class[]{Request.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onSuccess(request, result);
                // An empty body changes neither the in-memory map nor the saved config.
                if (!TextUtils.isEmpty(result)) {
                    FeatureResponse featureResponse = null;
                    // A parse failure is swallowed and leaves featureResponse null, which routes
                    // control to the saved-config branch below.
                    try {
                        featureResponse = new Gson().fromJson(result, FeatureResponse.class);
                    } catch (Exception e) {

                    }
                    if (featureResponse != null) {
                        if (featureResponse.getData() != null && featureResponse.getData().getDataMap() != null) {
                            Map<String, String> dataMap = featureResponse.getData().getDataMap();
                            // The body is saved whenever data and its map are non-null, even when
                            // the map is empty. In memory, however, an empty map keeps the old
                            // flags, so the saved copy and featureMap can then differ.
                            FeatureFlagsAPI.this.saveConfig(result);
                            if (dataMap != null && !dataMap.isEmpty()) {
                                FeatureFlagsAPI.this.featureMap.clear();
                                FeatureFlagsAPI.this.featureMap.putAll(dataMap);
                            }
                        }
                    } else {
                        // When the body could not be parsed, the saved config is loaded in the
                        // same way as in onError.
                        String string = FeatureFlagsAPI.this.getConfig();
                        if (!TextUtils.isEmpty(string)) {
                            featureResponse = new Gson().fromJson(string, FeatureResponse.class);
                            if (featureResponse.getData() != null && featureResponse.getData().getDataMap() != null) {
                                Map<String, String> func = featureResponse.getData().getDataMap();
                                if (func != null && !func.isEmpty()) {
                                    FeatureFlagsAPI.this.featureMap.clear();
                                    FeatureFlagsAPI.this.featureMap.putAll(func);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onSuccess(Request request, Object obj) {
                if (PatchProxy.proxy(new Object[]{request, obj}, this, changeQuickRedirect, false, 2068, new Class[]{Request.class, Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The Object overload casts to String and delegates, so both overloads share the
                // same handling.
                onSuccess(request, (String) obj);
            }
        });
    }

    public interface OnFinish {
        void onFinish();
    }


}
