package plugin.cache;

/**
 * Told on the main thread when all of a TaskGroup's tasks have run, or one has failed.
 */
public interface TaskGroupListener {
    void onFinish();

    void onError(Throwable throwable);
}
