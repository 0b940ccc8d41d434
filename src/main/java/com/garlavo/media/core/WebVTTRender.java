/*
 * Receives timed subtitle text samples and the playback position that decides display.
 */
package com.garlavo.media.core;

public interface WebVTTRender {
	void reset();
	void postSample(long dts, long pts, String text);
	void updatePosition(long ms);
}
