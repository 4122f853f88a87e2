/*
 * Small helpers for parsing numbers, drawing random floats, rounding floats for JSON and checking
 * a runtime permission; the parse methods throw when the text is not a number.
 */
package com.belneria.hierarchy.fingerprint;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import java.util.Random;

public class MathUtils {
    /**
     * One shared generator serves every randomBetween call.
     */
    public static final Random random = new Random();

    public static float parseNumber(String value) {
        return Float.parseFloat(value);
    }

    /**
     * A uniform value from min (inclusive) to max (exclusive).
     */
    public static float randomBetween(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    public static int toInt(String value) {
        return Integer.parseInt(value);
    }

    /**
     * Rounds to three decimals, e.g. 9.80665 gives 9.807.
     */
    public static double roundFloat(float value) {
        // The scaled value is rounded to a whole number, then scaled back: 1.23456 times 1000 is
        // 1234.56, which rounds to 1235, giving 1.235.
        return Math.round(value * 1000d) / 1000d;
    }

    public static boolean hasPermission(@NonNull Context context, @NonNull String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
