package com.garlavo.media.control;

import com.garlavo.media.control.assist.ScreenStateManager;

/**
 * Pauses the view's playback while the screen is off and resumes it when the screen comes on.
 */
class VideoScreenStateReceiver implements ScreenStateManager.ScreenStateReceiver {

    private final VideoView view;

    VideoScreenStateReceiver(VideoView view) {
        this.view = view;
    }

    @Override
    public void onScreenStateChanged(boolean screenOn) {
        view.screenOn = screenOn;
        view.updatePlayback();
    }
}
