package com.belneria.hierarchy.flow;

/**
 * Steps of the login flow that other parts of the flow look for.
 */
public enum FlowEvent {
    /** A login was started and has not ended yet. */
    START_LOGIN,
    /** The "logged in" tip is to be skipped, or was left for another screen. */
    SHOW_LOGIN_TIP
}
