package plugin.cache;

import java.util.ArrayList;

/**
 * A listener of the plugin manager: the plugin events, plus errors and the resolved plugin list.
 */
public interface ErrorRecorder extends PluginCallback {
    void onError(Throwable throwable);

    void onPluginList(ArrayList<PluginInfo> list);
}
