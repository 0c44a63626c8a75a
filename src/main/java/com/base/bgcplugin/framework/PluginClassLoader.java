/*
 * Loads plugin classes from the plugin APK before asking the host class loader. loadClass first
 * returns a class this loader has already defined, then searches the plugin dex. Only when that
 * search fails does it delegate to the host loader that was passed as parent, so a class present
 * in both resolves to the plugin copy.
 */
package com.base.bgcplugin.framework;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import dalvik.system.BaseDexClassLoader;

import java.io.File;

public class PluginClassLoader extends BaseDexClassLoader {
    /**
     * The same loader given to the superclass as parent, kept for the fallback in loadClass.
     */
    public final ClassLoader hostClassLoader;

    public PluginClassLoader(String dexPath, File optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
        this.hostClassLoader = parent;
    }

    public static ChangeQuickRedirect changeQuickRedirect;

    // Plugin classes are looked up first, the host loader only as a fallback.
    @Override
    public Class<?> loadClass(String name) throws ClassNotFoundException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 663, new Class[]{String.class}, Class.class);
        if (proxyResult.isSupported) {
            return (Class) proxyResult.result;
        } else {
            // Reusing a class this loader already defined keeps each name defined once.
            Class<?> clazz = findLoadedClass(name);

            if (clazz == null) {
                ClassNotFoundException suppressed = null;
                try {
                    clazz = findClass(name);
                } catch (ClassNotFoundException e) {
                    suppressed = e;
                }
                if (clazz == null) {
                    try {
                        clazz = hostClassLoader.loadClass(name);
                    } catch (ClassNotFoundException e) {
                        // When the host lookup also fails, its exception is thrown with the plugin
                        // lookup's failure attached as suppressed.
                        e.addSuppressed(suppressed);
                        throw e;
                    }
                }
            }

            return clazz;
        }
    }
}
