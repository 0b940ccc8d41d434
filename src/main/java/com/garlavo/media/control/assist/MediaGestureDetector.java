/*
 * Turns raw touch events from a view into media gestures for a listener. Every event is expected
 * through onDispatchTouchEvent, where a ScaleGestureDetector finds pinches, and the events the
 * view handles itself through onTouchEvent, where a GestureDetector finds taps, double taps and
 * scrolls. Both paths share target, the view of the latest event, and pinched, which keeps
 * one-finger detection off after a pinch until the next gesture.
 */
package com.garlavo.media.control.assist;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * The touch gestures of a video: click, double click, pinch, and horizontal or vertical scrolls.
 * Each gesture but the click can be switched off. A scroll keeps the direction it started in;
 * its amount is the distance moved as a share of the view's width (horizontal, right positive)
 * or height (vertical, up positive).
 */
public class MediaGestureDetector {

    public interface OnMediaGestureListener {
        void onClick(View view);

        void onDoubleClick(View view);

        /** @param zoomIn true when the fingers moved apart */
        void onPinch(View view, boolean zoomIn);

        /** @param x where the scroll started, as a share of the view's width */
        void onScrollStart(View view, boolean horizontal, float x);

        void onScroll(View view, boolean horizontal, float amount);

        void onScrollEnd(View view, boolean horizontal);
    }

    /**
     * The scroll direction of the current gesture: NONE until a move picks one, and again after up
     * or cancel.
     */
    private static final int NONE = 0, HORIZONTAL = 1, VERTICAL = 2;

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnMediaGestureListener listener;
    private boolean doubleClickEnabled, pinchEnabled, horizontalScrollEnabled, verticalScrollEnabled;

    private View target;
    private int scroll = NONE;
    private float startX, startY;
    /**
     * Set when a pinch is reported; it blocks click and scroll detection until the next
     * ACTION_DOWN.
     */
    private boolean pinched;

    public MediaGestureDetector(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) listener.onClick(target);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The double tap is consumed even while double clicks are off, and GestureDetector
                // then skips onSingleTapConfirmed for those taps, so neither callback fires.
                if (listener != null && doubleClickEnabled) listener.onDoubleClick(target);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent down, MotionEvent e, float distanceX, float distanceY) {
                // When the down event is null, the move event stands in for it; both distances are
                // then zero, and the tie rule picks horizontal if it is enabled.
                return onScrollMove(down != null ? down : e, e);
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // Here getScaleFactor is the factor of the last scale step, so the direction
                // follows the fingers' final movement; a factor of exactly 1 reports nothing.
                if (listener != null && pinchEnabled && detector.getScaleFactor() != 1f) {
                    pinched = true;
                    listener.onPinch(target, detector.getScaleFactor() > 1f);
                }
            }
        });
    }

    public void setOnMediaGestureListener(OnMediaGestureListener listener) {
        this.listener = listener;
    }

    public void setDoubleClickEnabled(boolean enabled) {
        doubleClickEnabled = enabled;
    }

    public void setPinchEnabled(boolean enabled) {
        pinchEnabled = enabled;
    }

    public void setHorizontalScrollEnabled(boolean enabled) {
        horizontalScrollEnabled = enabled;
    }

    public void setVerticalScrollEnabled(boolean enabled) {
        verticalScrollEnabled = enabled;
    }

    /** Sees every event of the view and its children; pinches are detected here. */
    public void onDispatchTouchEvent(View view, MotionEvent event) {
        target = view;
        if (pinchEnabled) scaleDetector.onTouchEvent(event);
    }

    /** Sees the events no child took; clicks and scrolls are detected here. */
    public boolean onTouchEvent(View view, MotionEvent event) {
        target = view;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            pinched = false;
        }
        // Events with two or more pointers never reach the gesture detector, so a pinch cannot
        // also read as a scroll.
        if (event.getPointerCount() == 1 && !pinched) {
            gestureDetector.onTouchEvent(event);
        }
        final int action = event.getActionMasked();
        // scroll is cleared before the callback, so the next gesture starts from NONE.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroll != NONE) {
            final boolean horizontal = scroll == HORIZONTAL;
            scroll = NONE;
            if (listener != null) listener.onScrollEnd(view, horizontal);
        }
        return true;
    }

    private boolean onScrollMove(MotionEvent down, MotionEvent e) {
        final View view = target;
        if (listener == null || view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        final float dx = e.getX() - down.getX();
        final float dy = e.getY() - down.getY();
        if (scroll == NONE) {
            // A tie goes to horizontal: dx 10 and dy -10 start a horizontal scroll. If the larger
            // axis is off, nothing starts, and the next move is judged again.
            if (Math.abs(dx) >= Math.abs(dy) && horizontalScrollEnabled) {
                scroll = HORIZONTAL;
            } else if (Math.abs(dy) > Math.abs(dx) && verticalScrollEnabled) {
                scroll = VERTICAL;
            } else {
                return false;
            }
            // Amounts count from the down point, not from the move that picked the direction: down
            // at x 100 on a 1000-wide view with the finger now at 350 gives 0.25.
            startX = down.getX();
            startY = down.getY();
            listener.onScrollStart(view, scroll == HORIZONTAL, startX / view.getWidth());
        }
        if (scroll == HORIZONTAL) {
            listener.onScroll(view, true, (e.getX() - startX) / view.getWidth());
        } else {
            // Y grows downwards, so the sign flips: down at y 800 and finger at 600 on a 1000-tall
            // view gives 0.2.
            listener.onScroll(view, false, (startY - e.getY()) / view.getHeight());
        }
        return true;
    }
}
