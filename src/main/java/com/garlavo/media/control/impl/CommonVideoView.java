/*
 * Video view whose full-screen options can be set from XML attributes. A full-screen start
 * requested there is only recorded in initializeFullScreen and applied at the next attach to a
 * window. Any explicit setFullScreen call or full-screen focus change clears the request first, so
 * a later attach does not reapply it.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.garlavo.media.R;
import com.garlavo.media.control.VideoView;

public class CommonVideoView extends VideoView {

    private boolean initializeFullScreen;

    public CommonVideoView(Context context) {
        super(context);
        initialize(context, null);
    }

    public CommonVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public CommonVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        this.initializeFullScreen = false;
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.M_CommonVideoView, 0, 0);
            // Only recorded here; onAttachedToWindow applies it.
            this.initializeFullScreen = array.getBoolean(R.styleable.M_CommonVideoView_m_fullScreen, initializeFullScreen);
            setFullScreenOnLandscape(array.getBoolean(R.styleable.M_CommonVideoView_m_fullScreenOnLandscape, false));
            setFullScreenSystemUiSupported(array.getBoolean(R.styleable.M_CommonVideoView_m_fullScreenSystemUiSupported, false));
            // Attribute values 0 to 4 map to ActivityInfo orientations; any other value leaves the
            // orientation untouched.
            switch (array.getInt(R.styleable.M_CommonVideoView_m_fullScreenOrientation, 0)) {
                case 0:
                    setFullScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    break;
                case 1:
                    setFullScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    break;
                case 2:
                    setFullScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    break;
                case 3:
                    setFullScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case 4:
                    setFullScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
            }
            array.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.initializeFullScreen) {
            // Cleared before the call, and setFullScreen clears it too, so each request fires at
            // most once.
            this.initializeFullScreen = false;
            setFullScreen(true);
        }
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        // Cleared so a pending XML request cannot override this explicit choice on a later attach.
        this.initializeFullScreen = false;
        super.setFullScreen(fullScreen);
    }

    @Override
    protected void onFullScreenFocusChanged(boolean hasFocus) {
        // A focus change cancels a pending request in the same way.
        this.initializeFullScreen = false;
        super.onFullScreenFocusChanged(hasFocus);
    }

    /**
     * Set to true before attaching to request full screen at the next attach.
     */
    public void setInitializeFullScreen(boolean initializeFullScreen) {
        this.initializeFullScreen = initializeFullScreen;
    }
}
