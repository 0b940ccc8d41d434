package com.garlavo.media.control;

/**
 * Hands the bound view's position updates to the controller's onPositionUpdate.
 */
class VideoControllerPositionUpdateListener implements MediaControl.PositionUpdateListener {

    private final VideoController controller;

    VideoControllerPositionUpdateListener(VideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onPositionUpdate(long position) {
        controller.onPositionUpdate(position);
    }
}
