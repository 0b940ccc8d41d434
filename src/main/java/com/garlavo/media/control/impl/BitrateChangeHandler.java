/*
 * Forwards each selected bitrate to the controller's switchBitrate, and keeps no state other than
 * the controller it was built with.
 */
package com.garlavo.media.control.impl;

import com.garlavo.media.control.VideoController;
import com.garlavo.media.core.DataType;

/**
 * Switches to the bitrate picked in a bitrate selector.
 */
class BitrateChangeHandler implements VideoController.BitrateListener.BitrateChangeListener {

    private final CommonVideoController controller;

    BitrateChangeHandler(CommonVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onBitrateSelected(DataType.IdBitrate bitrate) {
        controller.switchBitrate(bitrate);
    }
}
