/*
 * Runs one background device-data collection per process and shares its result with any caller.
 * start submits collectAll to a single-thread executor whose thread is a daemon, so it does not
 * keep the process alive. getResult blocks on that Future before reading the volatile result.
 * Calls to start after the first are ignored, and getResult called before start returns null at
 * once.
 */
package ru.cydatia.sdk;

import android.content.Context;

import com.belneria.hierarchy.fingerprint.Collector;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;

/**
 * Centralized static collector with a single data snapshot.
 * <p>
 * Collection runs once on a daemon thread; {@link #getResult()} waits for it to finish.
 */
public final class AsyncCollector {

    public static final ExecutorService executor = Executors.newSingleThreadExecutor(
            AsyncCollector::createDaemonThread);

    public static volatile boolean started = false;
    public static volatile Future<?> pending;
    public static volatile CollectedData result;

    public static Thread createDaemonThread(Runnable r) {
        Thread thread = new Thread(r);
        thread.setDaemon(true);
        return thread;
    }

    public static void awaitPending() {
        // Reads the volatile field once, so the null check and the get use the same Future.
        Future<?> future = pending;
        if (future == null) {
            return;
        }
        // Interruption and execution failures are swallowed, so a collection that threw leaves
        // result null and getResult returns that null instead of an exception.
        try {
            future.get();
        } catch (InterruptedException | ExecutionException ignored) {
        }
    }

    /**
     * Being synchronized together with the started flag means two racing calls submit only one
     * task.
     */
    public static synchronized void start(Context context) {
        if (started) {
            return;
        }
        started = true;
        pending = executor.submit(() -> collectAll(context));
    }

    public static CollectedData getResult() {
        awaitPending();
        return result;
    }

    public static void collectAll(Context context) {
        Collector collector = new Collector(context);
        JSONArray data = collector.collectItems();
        boolean busybox = collector.hasBusybox();
        // dataPresent is true when the Collector returned at least one item. For example, an empty
        // array gives false, while data is still the empty array.
        result = new CollectedData(data.length() > 0, data, busybox);
    }

    public static class CollectedData {
        public final boolean dataPresent;
        public final JSONArray data;
        public final boolean busybox;

        public CollectedData(boolean dataPresent, JSONArray data, boolean busybox) {
            this.dataPresent = dataPresent;
            this.data = data;
            this.busybox = busybox;
        }

        public boolean isPresent() {
            return dataPresent;
        }

        public JSONArray getData() {
            return data;
        }

        public boolean hasBusybox() {
            return busybox;
        }
    }
}
