package plugin.cache;

import android.app.Application;

/**
 * Set up once at launch: gives the cache layer (KeyValueStore) the application it keeps its data in.
 */
public class LaunchInitializer {
    private static final LaunchInitializer INSTANCE = new LaunchInitializer();
    private volatile Application application;

    public static LaunchInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application != null ? application : android.app.ActivityThread.currentApplication();
    }
}
