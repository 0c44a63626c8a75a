package plugin.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * Tasks run one after another on a background thread; the listener hears the end or the first
 * failure, after which the rest do not run.
 */
public class TaskGroup {
    private final List<Runnable> tasks = new ArrayList<>();

    public void addTask(Runnable task) {
        tasks.add(task);
    }

    public void start(final TaskGroupListener listener) {
        final List<Runnable> toRun = new ArrayList<>(tasks);
        PluginExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (Runnable task : toRun) {
                        task.run();
                    }
                } catch (final Throwable t) {
                    TaskRunner.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(t);
                        }
                    });
                    return;
                }
                TaskRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinish();
                    }
                });
            }
        });
    }
}
