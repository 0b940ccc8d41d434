/*
 * Text view that starts its dots ticker whenever it is attached or its visibility changes while it
 * is shown and the ticker is idle; DOTS holds the frames, from empty to three dots.
 */
package com.garlavo.media.control.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.garlavo.media.control.assist.ProgressTracker;

public class WaitingView extends TextView {

    static final String[] DOTS = {"", ".", "..", "..."};
    int frameIndex;
    private final ProgressTracker ticker = new DotsTicker(this);

    public WaitingView(Context context) {
        super(context);
    }

    public WaitingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaitingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshDots();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        refreshDots();
    }

    private void refreshDots() {
        final ProgressTracker ticker = this.ticker;
        // ticker is still null when the base constructor reports visibility, because field
        // initializers run only after super returns.
        if(ticker != null && !ticker.isRunning() && isVisibleNow()) {
            // Reset on every start, so nothing carries over from an earlier run.
            this.frameIndex = -1;
            ticker.start();
        }
    }

    final boolean isVisibleNow() {
        return isShown();
    }
}
