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
        if (method.getName().startsWith("startActivity") && args != null) {
            for (Object arg : args) {
                if (arg instanceof Intent) {
                    pluginManager.transformIntent((Intent) arg);
                    pluginManager.markIntentIfNeeded((Intent) arg);
                    break;
                }
            }
        }
        try {
            return method.invoke(origin, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }
}
