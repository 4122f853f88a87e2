/*
 * Stand-in for the Facebook SDK's app-event constants.
 */
package com.facebook.appevents;

public class AppEventsConstants {
    public static final String EVENT_PARAM_CURRENCY = "fb_currency";
}
