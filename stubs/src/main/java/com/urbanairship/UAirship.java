package com.urbanairship;

import com.urbanairship.analytics.Analytics;
import com.urbanairship.push.PushManager;

/**
 * Stand-in for the Urban Airship SDK (not served; its push and analytics service is not here):
 * the shared instance with its analytics and push manager.
 */
public class UAirship {

    private static final UAirship SHARED = new UAirship();

    private final Analytics analytics = new Analytics();
    private final PushManager pushManager = new PushManager();

    public static UAirship shared() {
        return SHARED;
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    public PushManager getPushManager() {
        return pushManager;
    }
}
