package plugin.cache;

import android.app.Application;
import android.content.Context;

import java.io.File;

/**
 * Remembers the host application, whose private "pp" directory holds the installed plugins.
 */
public class HostInitializer {
    private static volatile Application host;

    public static void initialize(Application application) {
        host = application;
    }

    public static Application getHost() {
        return host;
    }

    /** Same directory as InstalledPluginManager's work dir. */
    public static File getWorkDir() {
        return host.getDir("pp", Context.MODE_PRIVATE);
    }
}
