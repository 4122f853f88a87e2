package ru.cydatia.sdk;

/**
 * Whether the app is on screen, as ActivityTracker last worked it out.
 */
public class AppStateHolder {
    public static volatile AppState state = AppState.BACKGROUND;

    public static AppState getState() {
        return state;
    }

    public static void setState(AppState newState) {
        state = newState;
    }

    public enum AppState {
        FOREGROUND_VISIBLE,
        BACKGROUND
    }
}
