package com.garlavo.media.control.impl;

import com.garlavo.media.control.VideoController;
import com.garlavo.media.control.assist.PeriodicTask;

/**
 * Shows the player's debug information on the debug renders once a second, while debug mode is
 * on and there are renders.
 */
class DebugRendersTimer extends PeriodicTask {

    private final CommonVideoController controller;

    DebugRendersTimer(CommonVideoController controller) {
        super(1000);
        this.controller = controller;
    }

    @Override
    protected boolean onTick() {
        if (!controller.canUpdateDebugRenders()) {
            return false;
        }
        final String info = controller.getDebugInformation();
        for (VideoController.DebugInfoListener render : controller.mDebugRenders) {
            render.setDebugInformation(info);
        }
        return true;
    }
}
