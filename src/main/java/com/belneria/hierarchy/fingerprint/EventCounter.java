/*
 * Process-wide counters: retryCount rises on each fingerprint ServerError in ApiClient, and
 * errorCount on each Logger.logException or logErrorWithReport call; increments are synchronized,
 * reads are not.
 */
package com.belneria.hierarchy.fingerprint;

public class EventCounter {

    public int errorCount = 0;

    public int retryCount = 0;

    public static final EventCounter instance = new EventCounter();

    public static EventCounter getInstance() {
        return instance;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public synchronized void incrementErrorCount() {
        errorCount++;
    }

    public synchronized void incrementRetryCount() {
        retryCount++;
    }

}
