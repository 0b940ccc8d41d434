package com.garlavo.media.core;

/**
 * Receives closed caption text with its time and shows it by playback position.
 */
public interface ClosedCaptionRender {
    void reset();
    void postSample(long ms, String text);
    void updatePosition(long ms);
}
