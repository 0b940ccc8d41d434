package com.garlavo.media.control.impl;

import com.garlavo.media.control.VideoController;

/**
 * Switches to the closed caption picked in a closed caption selector.
 */
class ClosedCaptionChangeHandler implements VideoController.ClosedCaptionListener.ClosedCaptionChangeListener {

    private final CommonVideoController controller;

    ClosedCaptionChangeHandler(CommonVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onClosedCaptionSelected(int position) {
        controller.switchClosedCaption(position);
    }
}
