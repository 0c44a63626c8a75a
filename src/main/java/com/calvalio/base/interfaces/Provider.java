/*
 * Keeps one shared Provider that holds the Application and a registry of interface implementations
 * keyed by class name. init stores the application context and calls onCreate on each entry that
 * is an IApplication, whether it is given directly or created from a class-name string by
 * reflection. registerCallback stores an implementation under its interface's name, and of looks
 * it up by the same key, either returning it or reporting the result through a ProviderCallback.
 */
package com.calvalio.base.interfaces;

import android.app.Application;
import android.content.Context;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Provider {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Keyed by Class.getName() strings, so registration and lookup must use the same interface
     * class. A second registration replaces the first, and a null implementation makes
     * ConcurrentHashMap throw NullPointerException.
     */
    public final Map<Object, Object> interfaces = new ConcurrentHashMap<>();
    public Application application;

    /**
     * Holder idiom: INSTANCE is built when INNER is first initialized, which the first getInstance
     * call triggers.
     */
    public static class INNER {
        public static final Provider INSTANCE = new Provider();
    }

    public static Provider getInstance() {
        return INNER.INSTANCE;
    }

    public static void init(Context context, List<Object> objs) {
        if (!PatchProxy.proxy(new Object[]{context, objs}, null, changeQuickRedirect, true, 4407, new Class[]{Context.class, List.class}, Void.TYPE).isSupported) {
            // The cast throws ClassCastException if getApplicationContext does not return an
            // Application.
            getInstance().application = (Application) context.getApplicationContext();
            if (objs != null && !objs.isEmpty()) {
                for (int i = 0; i < objs.size(); i++) {
                    Object obj = objs.get(i);
                    if (obj instanceof String) {
                        // entries given as class names are instantiated reflectively
                        try {
                            // This needs an accessible no-argument constructor. Any of the three
                            // caught failures is printed and the loop goes on to the next entry,
                            // and a created object that is not an IApplication is dropped.
                            Object instance = Class.forName((String) obj).newInstance();
                            if (instance instanceof IApplication) {
                                ((IApplication) instance).onCreate();
                            }
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e2) {
                            e2.printStackTrace();
                        } catch (InstantiationException e3) {
                            e3.printStackTrace();
                        }
                    } else if (obj instanceof IApplication) {
                        ((IApplication) obj).onCreate();
                    }
                }
            }
        }
    }

    public static Application getApplication() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 4408, new Class[0], Application.class);
        if (result.isSupported) {
            return (Application) result.result;
        }
        // Null until init has run.
        return getInstance().application;
    }

    public static <T, S extends T> void registerCallback(Class<T> interfaceCls, S interfaceImpl) {
        if (!PatchProxy.proxy(new Object[]{interfaceCls, interfaceImpl}, null, changeQuickRedirect, true, 4409, new Class[]{Class.class, Object.class}, Void.TYPE).isSupported) {
            getInstance().interfaces.put(interfaceCls.getName(), interfaceImpl);
        }
    }

    public static <T, S extends T> S of(Class<T> interfaceCls) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{interfaceCls}, null, changeQuickRedirect, true, 4410, new Class[]{Class.class}, Object.class);
        if (result.isSupported) {
            return (S) result.result;
        }
        // Null when nothing is registered under the name; the unchecked cast fails only where the
        // caller uses the value as the wrong type.
        return (S) getInstance().interfaces.get(interfaceCls.getName());
    }

    public static <T, S extends T> void of(Class<T> cls, ProviderCallback<S> providerCallback) {
        if (!PatchProxy.proxy(new Object[]{cls, providerCallback}, null, changeQuickRedirect, true, 4411, new Class[]{Class.class, ProviderCallback.class}, Void.TYPE).isSupported) {
            S s = of(cls);
            // With a null callback the lookup has no effect. Otherwise a missing entry goes to
            // failed as a NullPointerException that names the class, instead of being thrown.
            if (providerCallback != null) {
                if (s != null) {
                    providerCallback.onSuccess(s);
                } else {
                    providerCallback.failed(new NullPointerException(String.format("%s没有注册", cls.getName())));
                }
            }
        }
    }
}
