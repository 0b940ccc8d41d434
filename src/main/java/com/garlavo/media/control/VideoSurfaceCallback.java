package com.garlavo.media.control;

import android.view.SurfaceHolder;

/**
 * Hands the surface of the view's VideoSurfaceView to the player while it exists.
 */
class VideoSurfaceCallback implements SurfaceHolder.Callback {

    private final VideoView view;

    VideoSurfaceCallback(VideoView view) {
        this.view = view;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        view.player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        view.player.setDisplay(null);
    }
}
