/*
 * Routes messages posted to the controller's handler to its methods, so the work runs on the
 * handler's thread once the delay is over.
 */
package com.garlavo.media.control.impl;

import android.os.Handler;
import android.os.Message;

/**
 * The controller's delayed work: message 1 hides the control bars, message 2 refreshes the
 * components.
 */
class ControllerHandlerCallback implements Handler.Callback {

    private final CommonVideoController controller;

    ControllerHandlerCallback(CommonVideoController controller) {
        this.controller = controller;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                controller.hideControlBar();
                return true;
            case 2:
                controller.refreshComponents();
                return true;
            default:
                // Other codes return false, which leaves them to the Handler's own handleMessage.
                return false;
        }
    }
}
