/*
 * Holds one scroll gesture at a time in mode. onScrollStart decides which value the scroll drives,
 * records its start value and pop-up, and shows that pop-up over the controller. Each onScroll
 * adds the amount to that start and applies the result. onScrollEnd commits a pending seek, hides
 * the pop-up and resets. A scroll that gets no mode at its start is ignored until it ends. Clicks,
 * double clicks and pinches go straight to the controller.
 */
package com.garlavo.media.control.impl;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioManager;
import android.view.View;
import android.view.WindowManager;

import com.garlavo.media.control.assist.MediaGestureDetector;

/**
 * What the video gestures do: a click shows or hides the control bars, a double click pauses or
 * resumes, a pinch enters or leaves full screen, a horizontal scroll seeks (the view's width
 * spans the whole media) and a vertical scroll sets the volume on the right half and the
 * brightness on the left half. Each shows its pop-up while it lasts.
 */
class MediaGestureHandler implements MediaGestureDetector.OnMediaGestureListener {

    private static final int NONE = 0, SEEK = 1, VOLUME = 2, BRIGHTNESS = 3;

    private final CommonVideoController controller;
    private int mode = NONE;
    private CommonGesturePopupLayout popup;
    /**
     * The value at scroll start: a position in ms for SEEK, and a level from 0 to 1 for VOLUME and
     * BRIGHTNESS.
     */
    private float start;
    /**
     * The last computed seek position, applied only at scroll end.
     */
    private long seekTarget;

    MediaGestureHandler(CommonVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        if (controller.mShowingControlBar) {
            controller.hideControlBar();
        } else {
            controller.showControlBar();
        }
    }

    @Override
    public void onDoubleClick(View view) {
        controller.togglePauseResume();
    }

    @Override
    public void onPinch(View view, boolean zoomIn) {
        controller.setFullScreen(zoomIn);
    }

    @Override
    public void onScrollStart(View view, boolean horizontal, float x) {
        mode = NONE;
        if (horizontal) {
            // Seeking needs media in a playback state that is not live and has a known duration;
            // otherwise the scroll does nothing.
            if (controller.isInPlaybackState() && !controller.isLive() && controller.getDuration() > 0) {
                mode = SEEK;
                start = controller.getCurrentPosition();
                popup = controller.mGestureFastSeekPopWindow;
            }
        } else {
            final int gestures = controller.mSupportedGestures;
            final boolean volume = (gestures & CommonVideoController.GESTURE_SCROLL_VERTICAL_VOLUME) != 0;
            final boolean brightness = (gestures & CommonVideoController.GESTURE_SCROLL_VERTICAL_BRIGHTNESS) != 0;
            // With both gestures on, the right half (x from 0.5) drives volume and the left half
            // brightness; with only volume on, the whole width drives volume.
            if (volume && (!brightness || x >= 0.5f)) {
                final AudioManager audio = audioManager();
                mode = VOLUME;
                // Volume as a share of the stream maximum; for example, 6 of 15 gives 0.4.
                start = (float) audio.getStreamVolume(AudioManager.STREAM_MUSIC) / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                popup = controller.mGestureVolumePopWindow;
            } else if (brightness && activity() != null) {
                final float current = activity().getWindow().getAttributes().screenBrightness;
                mode = BRIGHTNESS;
                // A negative screenBrightness means the window follows the system setting, so the
                // scroll starts from 0.5 instead.
                start = current >= 0 ? current : 0.5f;
                popup = controller.mGestureBrightnessPopWindow;
            }
        }
        if (mode != NONE) popup.show(controller);
    }

    @Override
    public void onScroll(View view, boolean horizontal, float amount) {
        switch (mode) {
            case SEEK: {
                final long duration = controller.getDuration();
                // Example: a duration of 600000 ms, a start of 120000 and an amount of 0.25 give
                // 270000; the result is held between 0 and the duration.
                seekTarget = Math.max(0, Math.min(duration, (long) (start + amount * duration)));
                final CharSequence text = controller.getTimeFormat().formatPosition(seekTarget, false) + " / "
                        + controller.getTimeFormat().formatDuration(duration, false);
                popup.update((float) seekTarget / duration, text);
                break;
            }
            case VOLUME: {
                final float level = clamp(start + amount);
                final AudioManager audio = audioManager();
                // Level 0.5 with a maximum of 15 sets volume 8 (7.5 rounded); flags 0 show no
                // system volume UI.
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(level * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), 0);
                popup.update(level, null);
                break;
            }
            case BRIGHTNESS: {
                // Brightness never drops below 0.01.
                final float level = Math.max(0.01f, clamp(start + amount));
                final WindowManager.LayoutParams attributes = activity().getWindow().getAttributes();
                attributes.screenBrightness = level;
                activity().getWindow().setAttributes(attributes);
                popup.update(level, null);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onScrollEnd(View view, boolean horizontal) {
        // The seek happens once, here; moves only update the pop-up.
        if (mode == SEEK) controller.seekTo(seekTarget);
        if (mode != NONE) popup.hide();
        mode = NONE;
        popup = null;
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }

    private AudioManager audioManager() {
        return (AudioManager) controller.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    private Activity activity() {
        Context context = controller.getContext();
        // Unwraps context wrappers until an Activity is found; with none, it returns null, and the
        // brightness gesture is not chosen.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
