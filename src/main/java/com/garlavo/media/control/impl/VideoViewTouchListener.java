package com.garlavo.media.control.impl;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on the bound video view (the controller itself is hidden) go to the controller's
 * gesture detector, so a click brings the control bars back.
 */
class VideoViewTouchListener implements View.OnTouchListener {

    private final CommonVideoController controller;

    VideoViewTouchListener(CommonVideoController controller) {
        this.controller = controller;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        controller.mMediaGestureDetector.onDispatchTouchEvent(controller, event);
        return controller.mMediaGestureDetector.onTouchEvent(controller, event);
    }
}
