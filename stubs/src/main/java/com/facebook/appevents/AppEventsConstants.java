package com.facebook.appevents;

/**
 * Stand-in for the Facebook SDK (its service is not here): app event names.
 */
public final class AppEventsConstants {

    public static final String EVENT_NAME_ACTIVATED_APP = "fb_mobile_activate_app";

    private AppEventsConstants() {
    }
}
