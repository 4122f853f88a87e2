/*
 * Holds one configuration value with the validator that guards it; construction with an invalid
 * value throws java.lang.Error, while setValue throws InvalidConfigurationException and keeps the
 * old value.
 */
package com.belneria.hierarchy.fingerprint;

import androidx.annotation.NonNull;

import java.util.Locale;

import ru.cydatia.sdk.ConfigurationKey;
import ru.cydatia.sdk.exc.InvalidConfigurationException;

public class ConfigEntry {
    public final ConfigurationKey key;
    /**
     * Fixed at construction, so every later setValue is checked by the same rule.
     */
    public final ConfigValidator validator;
    public String value;

    public ConfigEntry(ConfigurationKey key, String value, @NonNull ConfigValidator validator) throws Error {
        this.key = key;
        this.value = value;
        this.validator = validator;

        if (!validator.isValid(value))
            throw new Error(String.format(Locale.US, "Tried to set incorrect value '%s' for key '%s'", value, key.name()));
    }

    public ConfigurationKey getKey() {
        return key;
    }

    public void setValue(String value) throws InvalidConfigurationException {
        if (validator.isValid(value)) {
            this.value = value;
        } else {
            throw new InvalidConfigurationException(key.name(), value);
        }
    }

    public String getValue() {
        return value;
    }
}
