/*
 * Attached to the group's plain seek bar, it turns each touch step into a call to
 * CommonSeekGroup.dispatchSeekChanged with the matching SEEK_ state. Unlike BarSeekListener, it
 * passes nothing further on.
 */
package com.garlavo.media.control.impl;

import android.widget.SeekBar;

/**
 * Reports the touch steps on the group's plain seek bar as the group's seek state events.
 */
class GroupSeekListener implements SeekBar.OnSeekBarChangeListener {

    private final CommonSeekGroup group;

    GroupSeekListener(CommonSeekGroup group) {
        this.group = group;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set by code is not reported; only the user's dragging is.
        if (fromUser) CommonSeekGroup.dispatchSeekChanged(group, SeekStateChangeHandler.SEEK_TRACK);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        CommonSeekGroup.dispatchSeekChanged(group, SeekStateChangeHandler.SEEK_START);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        CommonSeekGroup.dispatchSeekChanged(group, SeekStateChangeHandler.SEEK_STOP);
    }
}
