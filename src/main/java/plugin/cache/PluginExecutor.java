package plugin.cache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one background thread on which plugins are resolved, installed and loaded, one at a time.
 */
public class PluginExecutor {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "bgc-plugin");
        t.setDaemon(true);
        return t;
    });

    public static ExecutorService getInstance() {
        return executor;
    }
}
