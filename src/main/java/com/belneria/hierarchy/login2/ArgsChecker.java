package com.belneria.hierarchy.login2;

import com.ralsatec.global.utils.Logger;

/**
 * Argument guards. checkNotNull throws IllegalArgumentException with the given name; check only
 * logs the message, and its caller returns without a result.
 */
public final class ArgsChecker {

    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException(name + " must not be null");
        }
    }

    public static void check(boolean condition, String message) {
        if (!condition) {
            Logger.d(message);
        }
    }
}
