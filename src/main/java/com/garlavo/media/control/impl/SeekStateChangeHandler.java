/*
 * Turns seek bar touch steps into controller calls: a drag start stops the control bars from being
 * hidden later and tracks the first percent, each move tracks again, and release finishes the drag
 * at the last percent and shows the bars.
 */
package com.garlavo.media.control.impl;

import com.garlavo.media.control.VideoController;

/**
 * Follows a seek bar being dragged and seeks where it is let go. The events are the seek bar's
 * touch steps.
 */
class SeekStateChangeHandler implements VideoController.SeekState.SeekStateListener {

    /**
     * Event codes passed to onSeekStateChanged; any other value falls through to default and is
     * ignored.
     */
    static final int SEEK_START = 0;
    static final int SEEK_TRACK = 1;
    static final int SEEK_STOP = 2;

    private final CommonVideoController controller;

    SeekStateChangeHandler(CommonVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onSeekStateChanged(VideoController.SeekState source, int event) {
        switch (event) {
            case SEEK_START:
                controller.setHideControlBarLater(false);
                controller.trackSeekGroupDragging(source, source.getPercent());
                break;
            case SEEK_TRACK:
                controller.trackSeekGroupDragging(source, source.getPercent());
                break;
            case SEEK_STOP:
                controller.finishSeekGroupDragging(source.getPercent());
                controller.showControlBar();
                break;
            default:
                break;
        }
    }
}
