package ru.cydatia.sdk;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class SafeJson {

    /**
     * Puts a value to JSONObject in safe way: without crash the app interface if something went
     * wrong. {@link NullPointerException}, {@link SecurityException} and {@link JSONException}
     * are swallowed and the key is left unset.
     *
     * @param key   The key of the value.
     * @param data  The object to put the value into.
     * @param value Supplies the value to put.
     */
    public static <T> void putSafe(
        @NonNull final String key,
        @NonNull final JSONObject data,
        @NonNull final ThrowingSupplier<T> value) {

        // Only NullPointerException, SecurityException and JSONException are caught; any other
        // runtime exception from the supplier reaches the caller. A null supplied value removes
        // any existing mapping for the key.
        try {
            data.put(key, value.get());

        } catch (NullPointerException | SecurityException | JSONException ignored) {
        }
    }

    /**
     * Both declared exceptions are unchecked, so the throws clause documents what putSafe swallows
     * rather than forcing callers to handle it.
     */
    public interface ThrowingSupplier<T> {
        T get() throws NullPointerException, SecurityException;
    }
}
