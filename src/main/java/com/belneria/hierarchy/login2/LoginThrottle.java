package com.belneria.hierarchy.login2;

import android.os.SystemClock;

import java.util.EnumMap;
import java.util.Map;

/**
 * Time gates for login actions. Each action keeps the time it last passed; it is throttled until
 * its interval has gone by since then.
 */
public final class LoginThrottle {

    public enum Action {
        /** A start of the login flow: one per 500 ms. */
        LOGIN(500),
        /** A tap on a login button: one per 500 ms. */
        CLICK(500),
        /** A fresh login: for 3 s after it, a token-expired answer belongs to the old token. */
        TOKEN(3000);

        private final long interval;

        Action(long interval) {
            this.interval = interval;
        }
    }

    private static final Map<Action, Long> passed = new EnumMap<>(Action.class);

    /**
     * True while the action's interval since it last passed is running; otherwise the action passes
     * now and this returns false.
     */
    public static synchronized boolean isTooFrequent(Action action) {
        if (isThrottled(action)) {
            return true;
        }
        apply(action);
        return false;
    }

    /**
     * True while the action's interval since it last passed is running. Does not stamp.
     */
    public static synchronized boolean isThrottled(Action action) {
        Long last = passed.get(action);
        return last != null && SystemClock.elapsedRealtime() - last < action.interval;
    }

    /**
     * The action passes now.
     */
    public static synchronized void apply(Action action) {
        passed.put(action, SystemClock.elapsedRealtime());
    }

    /**
     * Forgets when the action last passed, so the next check lets it through.
     */
    public static synchronized void reset(Action action) {
        passed.remove(action);
    }

    /**
     * A login screen opens: its taps start with the action's gate open.
     */
    public static synchronized void update(Action action) {
        reset(action);
    }
}
