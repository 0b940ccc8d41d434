/*
 * Records on the controller whether a selector is open, and reapplies the requested
 * keep-control-bar setting each time one opens or closes.
 */
package com.garlavo.media.control.impl;

import com.garlavo.media.control.VideoController;

/**
 * Keeps the control bars shown while a selector is open.
 */
class SelectorChangeHandler implements VideoController.SelectorSource.SelectorChangeListener {

    private final CommonVideoController controller;

    SelectorChangeHandler(CommonVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onSelectorOpened(VideoController.SelectorSource source) {
        // The flag is written before setKeepControlBar runs, and both callbacks pass the same
        // requested value, so only mSelecting differs between open and close.
        controller.mSelecting = true;
        controller.setKeepControlBar(controller.mRequestedKeepControlBar);
    }

    @Override
    public void onSelectorClosed(VideoController.SelectorSource source) {
        controller.mSelecting = false;
        controller.setKeepControlBar(controller.mRequestedKeepControlBar);
    }
}
