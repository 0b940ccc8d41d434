package com.garlavo.media.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the ad markers of a stitched stream (ID3 frames and unknown playlist tags) between
 * start and stop, in arrival order.
 */
class DoubleClickManager implements NeuPlayer.OnDoubleClickManagerListener {

    private boolean mStarted;
    private final List<Object> mMarkers = new ArrayList<Object>();

    void start() {
        mMarkers.clear();
        mStarted = true;
    }

    void stop() {
        mStarted = false;
        mMarkers.clear();
    }

    @Override
    public void onID3DataStream(byte[] data, int length, long timeUs) {
        if (mStarted && data != null) {
            mMarkers.add(Util.byteArray2String(data, Math.min(length, data.length)));
        }
    }

    @Override
    public void onUnknownTag(DataType.UnKnownTag tag) {
        if (mStarted && tag != null) {
            mMarkers.add(tag);
        }
    }
}
