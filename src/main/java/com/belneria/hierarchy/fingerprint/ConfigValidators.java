/*
 * String predicates for configuration values, plus factories that return them as ConfigValidator
 * method references. Each predicate returns false rather than throwing on unparseable input,
 * except isEnabledOrDisabled, which throws on null.
 */
package com.belneria.hierarchy.fingerprint;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.Contract;

public class ConfigValidators {

    public static boolean acceptAny(String ignored) {
        return true;
    }

    /**
     * Passes only if the text also parses as a non-negative int, so "0" fails, "5" passes and
     * "3000000000" fails because it exceeds int range.
     */
    public static boolean isPositiveLong(String value) {
        return isNonNegativeInt(value) && Long.parseLong(value) > 0L;
    }

    public static boolean isNonNegativeInt(String value) {
        try {
            return Integer.parseInt(value) >= 0;
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean isNonNegativeDouble(String value) {
        try {
            // NaN fails the comparison, while "Infinity" passes.
            return Double.parseDouble(value) >= 0;
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean isEnabledOrDisabled(String value) {
        // Exact, case-sensitive match, so "Enabled" fails.
        return value.equals("enabled") || value.equals("disabled");
    }

    @Contract(pure = true)
    @NonNull
    public static ConfigValidator positiveLongValidator() {
        return ConfigValidators::isPositiveLong;
    }

    @Contract(pure = true)
    @NonNull
    public static ConfigValidator nonNegativeDoubleValidator() {
        return ConfigValidators::isNonNegativeDouble;
    }

    @Contract(pure = true)
    @NonNull
    public static ConfigValidator enabledDisabledValidator() {
        return ConfigValidators::isEnabledOrDisabled;
    }

    @Contract(pure = true)
    @NonNull
    public static ConfigValidator anyValueValidator() {
        return ConfigValidators::acceptAny;
    }
}
