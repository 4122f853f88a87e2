package com.belneria.hierarchy.fingerprint;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs short jobs (network calls, device-id reads) off the caller's thread, on daemon threads.
 */
public class BackgroundExecutor {
    public static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "RiskSdk-bg");
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
