package com.belneria.hierarchy.fingerprint;

/**
 * Tells whether a text is an allowed value of a setting.
 */
public interface ConfigValidator {
    boolean isValid(String value);
}
