package com.urbanairship.push;

/**
 * Stand-in for the Urban Airship SDK (not served; its push service is not here): no channel is
 * ever registered, so the channel id is null.
 */
public class PushManager {

    public String getChannelId() {
        return null;
    }
}
