package plugin.cache;

import android.app.IActivityManager;
import android.content.Intent;

import com.base.bgcplugin.framework.InstalledPluginManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stands in front of the system's activity manager: an activity start aimed at a plugin is
 * pointed at a host stub activity, everything else goes through unchanged.
 */
public class ActivityManagerHandler implements InvocationHandler {
    public final IActivityManager origin;
    public final InstalledPluginManager pluginManager;

    public ActivityManagerHandler(IActivityManager origin, InstalledPluginManager pluginManager) {
        this.origin = origin;
        this.pluginManager = pluginManager;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            // equals, hashCode and toString are the proxy's own
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    return "ActivityManagerHandler{" + origin + "}";
            }
        }
        if ((method.getName().startsWith("startActivity") || "startActivities".equals(method.getName())) && args != null) {
            for (Object arg : args) {
                if (arg instanceof Intent) {
                    pluginManager.transformIntent((Intent) arg);
                    pluginManager.markIntentIfNeeded((Intent) arg);
                    break;
                }
                if (arg instanceof Intent[]) {
                    for (Intent intent : (Intent[]) arg) {
                        pluginManager.transformIntent(intent);
                        pluginManager.markIntentIfNeeded(intent);
                    }
                    break;
                }
            }
        }
        if (origin == null) {
            // no system service to pass the call on to (it was never created)
            return null;
        }
        try {
            return method.invoke(origin, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }
}
