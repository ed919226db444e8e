/*
 * A process-wide queue that runs each added VoipTask on one background thread, in the order tasks
 * were added. Each task is passed in turn to every callback registered when it runs.
 */
package com.solrodor.xueche.emp.voip.task;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs VoIP tasks one after another on a background thread, handing each to every callback.
 */
public class VoipTaskManager {
    public interface TaskCallback {
        void doTaskBackGround(VoipTask task);
    }

    private static final VoipTaskManager INSTANCE = new VoipTaskManager();
    /**
     * With one thread, a slow callback delays every task queued after it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Copy-on-write lets addCallback run while a task is iterating the list. A callback added
     * during a run is not seen by that run.
     */
    private final List<TaskCallback> callbacks = new CopyOnWriteArrayList<>();

    public static VoipTaskManager getInstance() {
        return INSTANCE;
    }

    public void addCallback(TaskCallback callback) {
        // A callback added twice is kept once, so it gets each task only once.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void addTask(final VoipTask task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // With no callbacks registered, the task does nothing and is gone.
                for (TaskCallback callback : callbacks) {
                    callback.doTaskBackGround(task);
                }
            }
        });
    }
}
