package com.garlavo.android.chromecast.ui.widget;

import com.garlavo.android.chromecast.listener.RouteControllerListener;

/**
 * Passes the route controller dialog's disconnect on to the callback its fragment was given,
 * and closes the dialog.
 */
class ControllerDisconnectCallback implements RouteControllerListener {

    private final NLMediaRouteControllerDialogFragment fragment;

    ControllerDisconnectCallback(NLMediaRouteControllerDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDisconnect() {
        if (fragment.callback != null) {
            fragment.callback.onDisconnect();
        }
        fragment.dismissAllowingStateLoss();
    }
}
