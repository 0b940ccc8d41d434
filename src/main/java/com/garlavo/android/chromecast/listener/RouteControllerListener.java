package com.garlavo.android.chromecast.listener;

/**
 * Hears the route controller dialog: the user stopped casting.
 */
public interface RouteControllerListener {

    void onDisconnect();
}
