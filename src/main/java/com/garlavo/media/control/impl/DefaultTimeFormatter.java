package com.garlavo.media.control.impl;

import com.garlavo.media.control.VideoController;

import java.util.Locale;

/**
 * m:ss, or h:mm:ss from an hour on. A live position is the (negative) offset from the live edge
 * and is shown with a minus sign.
 */
class DefaultTimeFormatter implements VideoController.TimeFormatter {

    @Override
    public CharSequence getTitle() {
        return "";
    }

    @Override
    public CharSequence formatPosition(long currentPosition, boolean isLive) {
        return currentPosition < 0 ? "-" + format(-currentPosition) : format(currentPosition);
    }

    @Override
    public CharSequence formatDuration(long duration, boolean isLive) {
        return format(Math.max(0, duration));
    }

    private static String format(long ms) {
        final long seconds = ms / 1000;
        final long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
    }
}
