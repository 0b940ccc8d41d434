/*
 * Connects FullScreenHelper's four system UI hooks to the VideoController currently bound to the
 * view, looking it up on each call so that a controller bound or unbound later is picked up.
 */
package com.garlavo.media.control;

import com.garlavo.media.control.assist.FullScreenHelper;

/**
 * The view's full screen helper: its system UI steps go to the bound controller's hooks.
 */
class VideoFullScreenHelper extends FullScreenHelper {

    private final VideoView view;

    VideoFullScreenHelper(VideoView view, MediaControl control) {
        super(view, control);
        this.view = view;
    }

    @Override
    protected void onSystemUiEnabled() {
        // With no controller bound the step is dropped, not saved for a later controller.
        final VideoController controller = view.getVideoController();
        if (controller != null) controller.onFullScreenSystemUiEnabled();
    }

    @Override
    protected void onSystemUiDisabled() {
        final VideoController controller = view.getVideoController();
        if (controller != null) controller.onFullScreenSystemUiDisabled();
    }

    @Override
    protected void onSystemUiShown() {
        final VideoController controller = view.getVideoController();
        // Called after setSystemUiVisibility has applied the visible flag.
        if (controller != null) controller.onFullScreenSystemUiShown();
    }

    @Override
    protected void onSystemUiHidden() {
        final VideoController controller = view.getVideoController();
        if (controller != null) controller.onFullScreenSystemUiHidden();
    }
}
