package com.garlavo.media.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A view laid over a VideoView for its advertisement (e.g. a countdown); the view hands itself
 * over with setPlayer and takes itself back with clearPlayer.
 */
public class AdvertisementController extends FrameLayout {

    /** The view whose advertisement this controller shows, null while it is not set. */
    protected VideoView player;

    public AdvertisementController(Context context) {
        super(context);
    }

    public AdvertisementController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setPlayer(VideoView player) {
        this.player = player;
    }

    void clearPlayer() {
        this.player = null;
    }
}
