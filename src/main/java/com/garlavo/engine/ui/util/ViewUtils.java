/*
 * Swaps which of two views is visible, with an optional 200 ms alpha fade, and sets click
 * listeners. Each step skips a null view.
 */
package com.garlavo.engine.ui.util;

import android.view.View;

/**
 * View helpers that accept views not inflated yet (null).
 */
public final class ViewUtils {

    private static final long FADE_MILLIS = 200;

    private ViewUtils() {
    }

    /**
     * Shows the first view in place of the second, fading when animated.
     */
    public static void switchViews(View show, final View hide, boolean animated) {
        if (show != null) {
            // Cancelling the running animation first stops an earlier hide's end action from
            // setting this view GONE after it has been shown.
            show.animate().cancel();
            show.setVisibility(View.VISIBLE);
            if (animated) {
                show.setAlpha(0f);
                show.animate().alpha(1f).setDuration(FADE_MILLIS);
            } else {
                show.setAlpha(1f);
            }
        }
        if (hide != null) {
            hide.animate().cancel();
            // Only a view that is visible fades out. When the fade ends, the view goes GONE and
            // its alpha goes back to 1.
            if (animated && hide.getVisibility() == View.VISIBLE) {
                hide.animate().alpha(0f).setDuration(FADE_MILLIS).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        hide.setVisibility(View.GONE);
                        hide.setAlpha(1f);
                    }
                });
            } else {
                hide.setVisibility(View.GONE);
            }
        }
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
