/*
 * Adds a checked flag to LinearLayout and reports it as state_checked in the drawable state;
 * setChecked and toggle both refresh that state only when the flag actually changes.
 */
package com.garlavo.media.control.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * A LinearLayout with a checked state, so list rows can show their selection through
 * state_checked drawables.
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {

    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};

    private boolean checked;

    public CheckableLinearLayout(Context context) {
        super(context);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the same value twice does nothing, so repeated calls cost no drawable refresh.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One slot more is requested than the caller asked for, because mergeDrawableStates writes
        // state_checked into the returned array and needs room for it.
        final int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) mergeDrawableStates(state, CHECKED_STATE);
        return state;
    }
}
