package com.garlavo.media.control.assist;

import android.os.Handler;
import android.os.Looper;

/**
 * Adds up the values of clicks that follow each other within the click interval and reports the
 * sum once the clicks stop.
 */
public abstract class MultiClickDetector {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long interval;
    private int sum;
    private int count;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            final int total = sum, clicks = count;
            sum = 0;
            count = 0;
            onClicks(total, clicks);
        }
    };

    protected MultiClickDetector(long interval) {
        this.interval = interval;
    }

    public void click(int value) {
        sum += value;
        count++;
        handler.removeCallbacks(report);
        handler.postDelayed(report, interval);
    }

    protected abstract void onClicks(int sum, int count);
}
