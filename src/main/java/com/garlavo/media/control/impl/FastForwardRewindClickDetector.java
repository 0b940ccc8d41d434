package com.garlavo.media.control.impl;

import com.garlavo.media.control.assist.MultiClickDetector;

/**
 * Seeks once by the sum of the fast forward and rewind clicks made in a row.
 */
class FastForwardRewindClickDetector extends MultiClickDetector {

    private final CommonVideoController controller;

    FastForwardRewindClickDetector(CommonVideoController controller) {
        super(500);
        this.controller = controller;
    }

    @Override
    protected void onClicks(int sum, int count) {
        if (sum != 0) {
            controller.seekTo(Math.max(0, controller.getCurrentPosition() + sum));
        }
    }
}
