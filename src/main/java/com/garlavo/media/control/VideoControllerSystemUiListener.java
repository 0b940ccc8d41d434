package com.garlavo.media.control;

/**
 * Hides the full screen system UI while the media plays and shows it again when playback pauses,
 * stops or completes. Outside full screen, or where the system UI is not controlled, nothing
 * changes.
 */
class VideoControllerSystemUiListener implements VideoView.PlaybackListener {

    private final VideoController controller;

    VideoControllerSystemUiListener(VideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onStart() {
        controller.setFullScreenSystemUiShown(false);
    }

    @Override
    public void onPause() {
        controller.setFullScreenSystemUiShown(true);
    }

    @Override
    public void onStop() {
        controller.setFullScreenSystemUiShown(true);
    }

    @Override
    public void onComplete() {
        controller.setFullScreenSystemUiShown(true);
    }
}
