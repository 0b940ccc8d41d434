package com.garlavo.media.control.widget;

import com.garlavo.media.control.assist.ProgressTracker;

/**
 * Steps the waiting view through its dot frames twice a second while it is shown.
 */
class DotsTicker extends ProgressTracker {

    private final WaitingView view;

    DotsTicker(WaitingView view) {
        super(500);
        this.view = view;
    }

    @Override
    protected boolean onTick() {
        if (!view.isVisibleNow()) {
            return false;
        }
        view.frameIndex = (view.frameIndex + 1) % WaitingView.DOTS.length;
        view.setText(WaitingView.DOTS[view.frameIndex]);
        return true;
    }
}
