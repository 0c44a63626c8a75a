package plugin.cache;

import com.base.bgcplugin.exception.PluginException;

/**
 * One step of the plugin work run on a value, e.g. install one plugin or load a list.
 */
public interface PluginTask<T> {
    boolean run(T t) throws PluginException;
}
