package com.belneria.hierarchy.startup;

import java.util.EnumSet;
import java.util.Set;

/**
 * How far the SDK's start has come. The SDK is ready once every stage is done.
 */
public final class StartupState {

    public enum LoginStage {
        /** The game has called init. */
        Start,
        /** The SDK's server has accepted the game's config. */
        Config
    }

    private static final Set<LoginStage> done = EnumSet.noneOf(LoginStage.class);

    public static synchronized void complete(LoginStage stage) {
        done.add(stage);
    }

    public static synchronized boolean isDone(LoginStage stage) {
        return done.contains(stage);
    }

    public static synchronized boolean isReady() {
        return done.size() == LoginStage.values().length;
    }
}
