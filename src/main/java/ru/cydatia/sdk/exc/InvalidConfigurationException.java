package ru.cydatia.sdk.exc;

/**
 * A setting was given a value that its validator refuses.
 */
public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String keyName, String value) {
        super("Invalid value '" + value + "' for key '" + keyName + "'");
    }
}
