/*
 * A SurfaceView whose measured size comes from a shared VideoView.VideoMeasure instead of the
 * default measurement, falling back to SurfaceView's own measurement when none is set. Scroll
 * listening is tied to window attachment: the listener is registered only while the view is
 * attached and support is on, and setSupportScrolling adds or removes it immediately only when the
 * view is already attached.
 */
package com.garlavo.media.control;

import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;

/**
 * The surface the video is drawn on, sized by the view's VideoMeasure to the video's aspect
 * ratio. With scrolling support it lays itself out again whenever an ancestor scrolls, so the
 * surface follows the view inside scrolling containers.
 */
class VideoSurfaceView extends SurfaceView {

    private VideoView.VideoMeasure measure;
    private boolean supportScrolling;

    /**
     * A single instance is kept in a field so the same object can be removed later; a new instance
     * would not match on removal.
     */
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            requestLayout();
        }
    };

    VideoSurfaceView(Context context) {
        super(context);
    }

    void setVideoMeasure(VideoView.VideoMeasure measure) {
        this.measure = measure;
        requestLayout();
    }

    void setSupportScrolling(boolean supportScrolling) {
        if (this.supportScrolling != supportScrolling) {
            this.supportScrolling = supportScrolling;
            // When detached, only the flag changes; onAttachedToWindow registers the listener
            // later.
            if (isAttachedToWindow()) updateScrollListener(supportScrolling);
        }
    }

    private void updateScrollListener(boolean add) {
        final ViewTreeObserver observer = getViewTreeObserver();
        if (add) {
            observer.addOnScrollChangedListener(scrollListener);
        } else {
            observer.removeOnScrollChangedListener(scrollListener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (supportScrolling) updateScrollListener(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before super.onDetachedFromWindow, mirroring the registration after
        // super.onAttachedToWindow.
        if (supportScrolling) updateScrollListener(false);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (measure == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // measure.measure computes from the given specs, and its result is read back right away.
        measure.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measure.getMeasuredWidth(), measure.getMeasuredHeight());
    }
}
