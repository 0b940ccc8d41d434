package com.garlavo.media.control.impl;

import android.widget.SeekBar;

/**
 * The seek bar's own listener: reports the user's touch steps as seek state events, then hands
 * every call on to the listener set from outside.
 */
class BarSeekListener implements SeekBar.OnSeekBarChangeListener {

    private final CommonSeekBar bar;

    BarSeekListener(CommonSeekBar bar) {
        this.bar = bar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) CommonSeekBar.dispatchSeekChanged(bar, SeekStateChangeHandler.SEEK_TRACK);
        if (bar.externalSeekListener != null) bar.externalSeekListener.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        CommonSeekBar.dispatchSeekChanged(bar, SeekStateChangeHandler.SEEK_START);
        if (bar.externalSeekListener != null) bar.externalSeekListener.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        CommonSeekBar.dispatchSeekChanged(bar, SeekStateChangeHandler.SEEK_STOP);
        if (bar.externalSeekListener != null) bar.externalSeekListener.onStopTrackingTouch(seekBar);
    }
}
