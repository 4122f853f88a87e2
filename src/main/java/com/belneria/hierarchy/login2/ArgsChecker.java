package com.belneria.hierarchy.login2;

/**
 * Argument guards that throw IllegalArgumentException with the given name or message.
 */
public final class ArgsChecker {

    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException(name + " must not be null");
        }
    }

    public static void check(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
