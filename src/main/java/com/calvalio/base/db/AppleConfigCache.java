/*
 * Keeps string settings in the shared KeyValueStore through one lazily created instance. It holds
 * three kinds of entry: plain key/value pairs, keys stored as their own value to act as presence
 * flags, and one config string under the fixed key "apple_config". Every method first calls
 * PatchProxy, and when the result reports isSupported, that result is returned in place of the
 * body. Writes always pass -1L and null to put. Empty keys and empty values are dropped instead of
 * stored, so hasValue and getValue never see an empty entry written here.
 */
package com.calvalio.base.db;

import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import plugin.cache.KeyValueStore;

public class AppleConfigCache {

    public static AppleConfigCache instance;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Creates the instance at most once under the class lock. The second null check stops a thread
     * that waited on the lock from building a second instance after another thread has already set
     * it.
     */
    public static AppleConfigCache getInstance(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 4139, new Class[0], AppleConfigCache.class);
        if (result.isSupported) {
            return (AppleConfigCache) result.result;
        }
        if (instance == null) {
            synchronized (AppleConfigCache.class) {
                if (instance == null) {
                    instance = new AppleConfigCache();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the key as its own value, so a later hasValue(key) returns true. A null or empty key
     * is ignored.
     */
    public void putKeyAsValue(String key) {
        if (PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 4140, new Class[]{String.class}, Void.TYPE).isSupported || TextUtils.isEmpty(key)) {
            return;
        }
        KeyValueStore.getInstance().put(key, key, -1L, null);
    }

    /**
     * True only when the stored value is non-empty. An empty key returns false without reading the
     * store, and so does a key whose entry is missing or holds "".
     */
    public boolean hasValue(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 4141, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        String value = (String) KeyValueStore.getInstance().get(key, String.class);
        return !TextUtils.isEmpty(value);
    }

    public void putValue(String key, String value) {
        if (PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 4142, new Class[]{String.class, String.class}, Void.TYPE).isSupported || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        KeyValueStore.getInstance().put(key, value, -1L, null);
    }

    /**
     * An empty key returns "" rather than null. For any other key, the store's result is returned
     * unchanged, with no defaulting here.
     */
    public String getValue(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 4143, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        return KeyValueStore.getInstance().get(key, String.class);
    }

    /**
     * Writes to the same fixed key that getAppleConfig reads. An empty config is not saved, so
     * whatever was stored before stays in place.
     */
    public void saveAppleConfig(String appleConfig) {
        if (PatchProxy.proxy(new Object[]{appleConfig}, this, changeQuickRedirect, false, 4144, new Class[]{String.class}, Void.TYPE).isSupported || TextUtils.isEmpty(appleConfig)) {
            return;
        }
        KeyValueStore.getInstance().put("apple_config", appleConfig, -1L, null);
    }

    public String getAppleConfig() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4145, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return KeyValueStore.getInstance().get("apple_config", String.class);
    }

    /**
     * Null or empty keys are skipped, so remove is only called for a real key.
     */
    public void removeValue(String key) {
        if (PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 4148, new Class[]{String.class}, Void.TYPE).isSupported || TextUtils.isEmpty(key)) {
            return;
        }
        KeyValueStore.getInstance().remove(key);
    }

}
