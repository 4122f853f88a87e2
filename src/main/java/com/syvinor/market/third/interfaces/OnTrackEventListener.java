package com.syvinor.market.third.interfaces;

/**
 * Receives the diagnostics stream: each step of a channel as its name (such as
 * market_appsflyer_event_start) and a JSON string of the values.
 */
public interface OnTrackEventListener {

    void onTrackEvent(String eventName, String eventValues);
}
