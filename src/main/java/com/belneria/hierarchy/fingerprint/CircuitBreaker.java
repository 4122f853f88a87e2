/*
 * Counts request failures in a shared singleton and, once they exceed MAX_RETRIES_COUNT, sets
 * active so callers can block requests, then schedules reset on SessionTracker after a randomized
 * timeout.
 */
package com.belneria.hierarchy.fingerprint;

import ru.cydatia.sdk.ConfigurationKey;
import ru.cydatia.sdk.ConfigManager;
import ru.cydatia.sdk.SessionTracker;

public class CircuitBreaker {
    public Boolean active;
    public int failureCount;

    public static final CircuitBreaker instance = new CircuitBreaker();

    public CircuitBreaker() {
        active = false;
        failureCount = 0;
    }

    public static CircuitBreaker getInstance() {
        return instance;
    }

    /**
     * Clears both fields so counting starts again from zero after the timeout.
     */
    private void reset() {
        failureCount = 0;
        active = false;
        Logger.logDebug("CircuitBreaker turned off");
    }

    public Boolean getActive() {
        return active;
    }

    /**
     * Ignored while active, so failures during the block do not add to the count. With
     * MAX_RETRIES_COUNT "3" the fourth failure trips it; the timeout is MAX_REQUEST_DELAY times
     * the randomBetween(0.2, 2) factor, so 1000 and 0.5 give 500 ms.
     */
    public void recordFailure() {
        if (active)
            return;
        failureCount += 1;
        int maxFailureCount = Integer.parseInt(ConfigManager.getConfigValue(ConfigurationKey.MAX_RETRIES_COUNT));
        if (failureCount > maxFailureCount) {
            active = true;
            int timeout = Math.round(MathUtils.parseNumber(ConfigManager.getConfigValue(ConfigurationKey.MAX_REQUEST_DELAY)) *
                    MathUtils.randomBetween(0.2f, 2.f)
            );
            Logger.logError("CircuitBreaker is Active - all requests are blocked for " + timeout + " milliseconds");
            SessionTracker.getInstance().postDelayed(this::reset, timeout);
        }
    }
}
