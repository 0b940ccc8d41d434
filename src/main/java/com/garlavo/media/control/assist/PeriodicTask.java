package com.garlavo.media.control.assist;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs onTick on the main thread every interval ms from start until onTick returns false.
 */
public abstract class PeriodicTask {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long interval;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (onTick()) {
                handler.postDelayed(this, interval);
            } else {
                running = false;
            }
        }
    };

    protected PeriodicTask(long interval) {
        this.interval = interval;
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        if (!running) {
            running = true;
            handler.post(tick);
        }
    }

    /** @return whether to run again after the interval */
    protected abstract boolean onTick();
}
