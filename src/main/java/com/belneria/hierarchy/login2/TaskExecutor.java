/*
 * Runs callables on one shared pool of daemon threads, returning a Future through which the caller
 * waits for each result.
 */
package com.belneria.hierarchy.login2;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs single tasks whose result the caller waits for through the returned Future.
 */
public final class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();

    /**
     * Daemon threads never keep the process alive; the cached pool reuses idle threads and starts
     * more when all are busy.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "hgsdk-task");
        thread.setDaemon(true);
        return thread;
    });

    public static TaskExecutor getInstance() {
        return instance;
    }

    public <T> Future<T> submit(Callable<T> task) {
        return executor.submit(task);
    }
}
