package com.garlavo.media.core;

import android.view.Surface;

/**
 * Stand-in for the video output of the native NeuPlayer renderer (libneuplayer), which is not
 * here. It decodes nothing: pushed samples are counted as displayed while playing and dropped
 * otherwise. It is reached only when the native libraries load, which they do not.
 */
public class NeuVideoPlayer {

    public interface OnNeuVideoPlayerListener {
        int onNeuVideoPlayerReadVideoSample(int maxLengthToRead);

        long onNeuVideoPlayerGetPlayingPosition();

        void onNeuVideoPlayerVideoSizeChanged(int width, int height);

        void onNeuVideoPlayerFirstFrameDisplayed();
    }

    private OnNeuVideoPlayerListener mListener;
    private Surface mSurface;
    private boolean mPlaying;
    private int mDisplayFrameCount;
    private int mDropFrameCount;

    public void setListener(OnNeuVideoPlayerListener listener) {
        mListener = listener;
    }

    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    public boolean init() {
        return mSurface != null;
    }

    public void play() {
        mPlaying = true;
    }

    public void pause() {
        mPlaying = false;
    }

    public void stop() {
        mPlaying = false;
    }

    public void pushStreamSample(int type, int flag, long pts, long duration, int requestId, int totalSize,
                                 boolean encrypted, byte[] data, int size) {
        if (!mPlaying) {
            mDropFrameCount++;
        } else if (mDisplayFrameCount++ == 0 && mListener != null) {
            mListener.onNeuVideoPlayerFirstFrameDisplayed();
        }
    }

    public int getDisplayFrameCount() {
        return mDisplayFrameCount;
    }

    public int getDropFrameCount() {
        return mDropFrameCount;
    }
}
