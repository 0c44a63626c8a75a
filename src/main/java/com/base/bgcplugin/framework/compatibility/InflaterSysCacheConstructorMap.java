/*
 * A HashMap that caches View constructors only when the constructor's declaring class comes from
 * the same class loader as LayoutInflater. The typed put drops null constructors and ones from any
 * other loader, returning null. The typed getConstructor re-checks each hit and reports a failing
 * entry as a miss. The Object-typed get and put overrides delegate to these typed methods, so code
 * that uses the object as a plain Map gets the same filtering. Every method first offers the call
 * to PatchProxy and returns the patch result when it is supported.
 */
package com.base.bgcplugin.framework.compatibility;

import android.view.LayoutInflater;
import android.view.View;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * 只缓存由系统类加载器加载的View构造器
 */
public class InflaterSysCacheConstructorMap extends HashMap {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Reference point for the loader check; it is compared by identity, not by name.
     */
    public static final ClassLoader BOOT_CLASS_LOADER = LayoutInflater.class.getClassLoader();


    /**
     * 构造器的声明类须由系统类加载器加载
     */
    private final boolean verifyClassLoader(Constructor<? extends View> constructor) {
        // When a patch handles this method, its result is returned and the check below is skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{constructor}, this, changeQuickRedirect, false, 816,
                new Class[]{Constructor.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        final ClassLoader constructorLoader = (constructor.getDeclaringClass()).getClassLoader();
        // A View subclass defined in a plugin or app APK has a different loader, so its
        // constructor fails this test.
        return constructorLoader == BOOT_CLASS_LOADER;
    }

    public Constructor<? extends View> getConstructor(Object name) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 818,
                new Class[]{Object.class}, Constructor.class);
        if (result.isSupported) {
            return (Constructor) result.result;
        }
        final Constructor constructor = (Constructor) super.get(name);
        // Checked again on read, so an entry that fails the loader test reads as absent rather
        // than being returned.
        if (constructor != null && !verifyClassLoader(constructor)) {
            return null;
        }
        return constructor;
    }

    public Constructor<? extends View> put(Object key, Constructor<? extends View> constructor) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, constructor}, this, changeQuickRedirect, false, 817,
                new Class[]{Object.class, Constructor.class}, Constructor.class);
        if (result.isSupported) {
            return (Constructor) result.result;
        }
        // Rejected constructors are neither stored nor replace an existing entry, and the caller
        // gets null instead of a previous value.
        if (constructor != null && verifyClassLoader(constructor)) {
            return (Constructor) super.put(key, constructor);
        }
        return null;
    }

    @Override
    public Object get(Object name) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 820,
                new Class[]{Object.class}, Object.class);
        if (result.isSupported) {
            return result.result;
        }
        // Map-style reads reach the loader filter through this delegation.
        return getConstructor(name);
    }

    @Override
    public Object put(Object key, Object value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 819,
                new Class[]{Object.class, Object.class}, Object.class);
        if (result.isSupported) {
            return result.result;
        }
        // The cast selects the typed put overload; it is checked against Constructor at run time,
        // so any other value type throws ClassCastException here.
        return put(key, (Constructor<? extends View>) value);
    }
}
