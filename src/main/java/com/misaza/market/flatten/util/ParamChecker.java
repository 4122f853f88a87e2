/*
 * Throws NullPointerException naming the parameter when value is null; otherwise it does nothing.
 */
package com.misaza.market.flatten.util;

public class ParamChecker {

    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
    }
}
