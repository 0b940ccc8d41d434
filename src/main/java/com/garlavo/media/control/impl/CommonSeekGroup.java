/*
 * Groups a seek bar with duration and position labels inside a RelativeLayout and copies each
 * playback status into them. It finds these children by ids read from XML once inflation finishes.
 * Children that implement PlaybackStatusListener are not stored, so this group never writes status
 * into them. A seek bar that implements SeekState keeps its own listener, while a plain SeekBar
 * gets the group's seekListener. dispatchSeekChanged forwards a progress value to the
 * SeekStateListener.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garlavo.media.R;
import com.garlavo.media.control.VideoController;

public class CommonSeekGroup extends RelativeLayout implements VideoController.PlaybackStatusListener, VideoController.SeekState {

    private int seekBarId;
    private int durationId;
    private int positionId;
    private boolean useSeekPosition;
    private TextView durationView;
    private TextView positionView;
    private SeekBar seekBar;

    private SeekStateListener seekStateListener;
    private final SeekBar.OnSeekBarChangeListener seekListener = new GroupSeekListener(this);

    static void dispatchSeekChanged(CommonSeekGroup group, int progress) {
        group.notifySeekChanged(progress);
    }

    public CommonSeekGroup(Context context) {
        super(context);
        initialize(context, null);
    }

    public CommonSeekGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        this.useSeekPosition = true;
        // -1 means no id is configured, and onFinishInflate skips the lookup for it.
        this.seekBarId = -1;
        this.positionId = -1;
        this.durationId = -1;
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.M_CommonSeekGroup, 0, 0);
            seekBarId = array.getResourceId(R.styleable.M_CommonSeekGroup_m_seekBarId, seekBarId);
            durationId = array.getResourceId(R.styleable.M_CommonSeekGroup_m_durationId, durationId);
            positionId = array.getResourceId(R.styleable.M_CommonSeekGroup_m_positionId, positionId);
            array.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once children exist; each id must name a view of the cast type or the cast throws,
        // and an id that is not found passes null to the setter.
        if(seekBarId != -1) setSeekBar((SeekBar) findViewById(seekBarId));
        if(durationId != -1) setDuration((TextView) findViewById(durationId));
        if(positionId != -1) setPosition((TextView) findViewById(positionId));
    }

    @Override
    public float getPercent() {
        final SeekBar seekBar = this.seekBar;
        // 0 when no bar is stored, including when the configured bar was a PlaybackStatusListener.
        return seekBar != null ? (float) seekBar.getProgress() / seekBar.getMax() : 0;
    }

    @Override
    public void setOnSeekStateChangeListener(SeekStateListener l) {
        this.seekStateListener = l;
    }

    @Override
    public void onPlaybackStatusChanged(VideoController.PlaybackStatus status) {
        boolean enabled = status.seekable;
        TextView duration = this.durationView;
        if (duration != null) {
            duration.setEnabled(enabled);
            duration.setText(status.durationText);
        }
        TextView position = this.positionView;
        if (position != null) {
            position.setEnabled(enabled);
            // The current position text replaces the seek (display) text only when seek position
            // is off and playback is completed.
            if(useSeekPosition || !status.completed) {
                position.setText(status.displayText);
            } else {
                position.setText(status.currentText);
            }
        }
        SeekBar seekBar = this.seekBar;
        if(seekBar != null) {
            seekBar.setEnabled(enabled);
            if (enabled) {
                // Truncates: max 100 and displayPercent 0.379 give progress 37.
                seekBar.setProgress((int) (seekBar.getMax() * status.displayPercent));
            } else {
                // Not seekable: the bar is full for a live stream and empty otherwise.
                seekBar.setProgress(status.live ? seekBar.getMax() : 0);
            }
        }
    }

    public void setUseSeekPosition(boolean use) {
        // Takes effect with the next status; the current text stays until then.
        this.useSeekPosition = use;
    }

    public void setSeekBar(SeekBar seekBar) {
        final SeekBar previous = this.seekBar;
        if(previous != seekBar) {
            if(previous != null) {
                // Clears whatever listener the old bar had, not only the group's.
                previous.setOnSeekBarChangeListener(null);
            }
            // SeekState bars are left with their own listener; any other bar reports to this
            // group's seekListener.
            if(seekBar != null  && !(seekBar instanceof VideoController.SeekState)) {
                seekBar.setOnSeekBarChangeListener(seekListener);
            }
            // Views that are PlaybackStatusListeners are not stored, so this group never overwrites
            // their state.
            if(seekBar instanceof VideoController.PlaybackStatusListener) {
                this.seekBar = null;
            } else {
                this.seekBar = seekBar;
            }
        }
    }

    public void setDuration(TextView view) {
        // A PlaybackStatusListener view is left out so it is not driven twice.
        if(view instanceof VideoController.PlaybackStatusListener) {
            this.durationView = null;
        } else {
            this.durationView = view;
        }
    }

    public void setPosition(TextView view) {
        if(view instanceof VideoController.PlaybackStatusListener) {
            this.positionView = null;
        } else {
            this.positionView = view;
        }
    }

    private void notifySeekChanged(int progress) {
        if(seekStateListener != null) {
            seekStateListener.onSeekStateChanged(this, progress);
        }
    }
}
