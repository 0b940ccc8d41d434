/*
 * Holds full screen settings for one view and applies them when MediaControl reports a full screen
 * change. On entry it asks the hosting Activity for a chosen orientation, restoring the previous
 * request on exit, and it sets the view's system UI visibility. System UI work happens only while
 * systemUiSupported is true and the control is in full screen; setSystemUiSupported,
 * setSystemUiShown and onWindowFocusChanged each reapply it under those conditions. Subclasses
 * receive the four abstract hooks after the visibility flags change, except in the enable case,
 * where the hook runs before.
 */
package com.garlavo.media.control.assist;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.garlavo.media.control.MediaControl;

/**
 * The activity side of full screen: the orientation requested while in full screen and, where
 * supported, the system UI (status and navigation bars), hidden or shown on request.
 */
public abstract class FullScreenHelper {

    private static final int HIDDEN_SYSTEM_UI = View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private final View view;
    private final MediaControl control;
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    /**
     * Set only on entering full screen with a specified orientation; exiting restores this value.
     */
    private int savedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private boolean systemUiSupported;
    /**
     * Starts true, so the bars stay visible in full screen until setSystemUiShown(false) is
     * called.
     */
    private boolean systemUiShown = true;

    protected FullScreenHelper(View view, MediaControl control) {
        this.view = view;
        this.control = control;
    }

    /** The orientation to request in full screen; UNSPECIFIED leaves the activity's alone. */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public boolean isSystemUiSupported() {
        return systemUiSupported;
    }

    public void setSystemUiSupported(boolean supported) {
        if (systemUiSupported != supported) {
            systemUiSupported = supported;
            if (control.isFullScreen()) {
                if (supported) {
                    onSystemUiEnabled();
                    applySystemUi();
                } else {
                    // Flags are cleared before onSystemUiDisabled, so the hook runs with the bars
                    // already visible.
                    view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    onSystemUiDisabled();
                }
            }
        }
    }

    public void setSystemUiShown(boolean shown) {
        // An unchanged value does nothing; otherwise the value is stored even outside full screen
        // and applied on the next entry.
        if (systemUiShown != shown) {
            systemUiShown = shown;
            if (systemUiSupported && control.isFullScreen()) applySystemUi();
        }
    }

    public void onFullScreenChanged(boolean fullScreen) {
        final Activity activity = findActivity(view.getContext());
        if (fullScreen) {
            // Example: with orientation set to landscape and the activity requesting portrait,
            // entering saves portrait and requests landscape, and leaving requests portrait again.
            // With no Activity in the context chain, the orientation is left untouched.
            if (activity != null && orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                savedOrientation = activity.getRequestedOrientation();
                activity.setRequestedOrientation(orientation);
            }
            if (systemUiSupported) {
                onSystemUiEnabled();
                applySystemUi();
            }
        } else {
            if (activity != null && orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                activity.setRequestedOrientation(savedOrientation);
            }
            if (systemUiSupported) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                onSystemUiDisabled();
            }
        }
    }

    /** The system shows its bars again when the window loses focus; they are hidden again here. */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && systemUiSupported && control.isFullScreen()) applySystemUi();
    }

    private void applySystemUi() {
        view.setSystemUiVisibility(systemUiShown ? View.SYSTEM_UI_FLAG_VISIBLE : HIDDEN_SYSTEM_UI);
        if (systemUiShown) onSystemUiShown(); else onSystemUiHidden();
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity is found; a plain Context ends the loop
        // with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    protected abstract void onSystemUiEnabled();

    protected abstract void onSystemUiDisabled();

    protected abstract void onSystemUiShown();

    protected abstract void onSystemUiHidden();
}
