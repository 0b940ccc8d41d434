package com.garlavo.media.control.assist;

/**
 * A PeriodicTask that animates a progress indicator.
 */
public abstract class ProgressTracker extends PeriodicTask {

    protected ProgressTracker(long interval) {
        super(interval);
    }
}
