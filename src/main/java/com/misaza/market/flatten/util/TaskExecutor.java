package com.misaza.market.flatten.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The market SDK's one worker thread. Tasks run in the order given, so channels are set up by
 * init before any event that the game sends after it.
 */
public class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "mksdk-task");
        thread.setDaemon(true);
        return thread;
    });

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
