/*
 * Declares what a custom playback backend must provide: controls such as prepareAsync, start,
 * seekTo and release, and queries of position, duration, size and capabilities. It also gives one
 * listener slot per event. The driver registers its listeners through the setters, and the
 * subclass reports each event by calling the matching protected field. getExtendFlags exposes
 * extra features as bits.
 */
package com.garlavo.media.core;

import android.view.SurfaceHolder;

/**
 * A playback backend supplied by the host (PlayerType.Extended). UniformPlayer drives it through
 * these methods and re-raises its events; a subclass reports events through the listener fields.
 */
public abstract class AbstractPlayer {

    public interface OnPreparedListener {
        void onPrepared(AbstractPlayer player);
    }

    public interface OnCompletionListener {
        void onCompletion(AbstractPlayer player);
    }

    public interface OnErrorListener {
        /**
         * Carries two integer codes and a message; no codes are defined in this class.
         */
        void onError(AbstractPlayer player, int what, int extra, String msg);
    }

    public interface OnBufferingUpdateListener {
        /**
         * Reports a buffered amount as a percent, while OnBufferingStatusListener below only
         * reports whether buffering is active.
         */
        void onBufferingUpdate(AbstractPlayer player, int percent);
    }

    public interface OnBufferingStatusListener {
        void onBufferingStatus(AbstractPlayer player, boolean active);
    }

    public interface OnSeekCompletedListener {
        void onSeekCompleted(AbstractPlayer player);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(AbstractPlayer player, int width, int height);
    }

    /**
     * Each field holds at most one listener and is null until its setter runs, so a subclass must
     * check for null before raising an event; calling a setter again replaces the previous
     * listener, and passing null clears it.
     */
    protected OnPreparedListener mOnPreparedListener;
    protected OnCompletionListener mOnCompletionListener;
    protected OnErrorListener mOnErrorListener;
    protected OnBufferingUpdateListener mOnBufferingUpdateListener;
    protected OnBufferingStatusListener mOnBufferingStatusListener;
    protected OnSeekCompletedListener mOnSeekCompletedListener;
    protected OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    /**
     * Setters only store the reference; nothing is called until the subclass raises an event.
     */
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setOnBufferingStatusListener(OnBufferingStatusListener listener) {
        mOnBufferingStatusListener = listener;
    }

    public void setOnSeekCompletedListener(OnSeekCompletedListener listener) {
        mOnSeekCompletedListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    public abstract void setDisplay(SurfaceHolder holder);

    public abstract void prepareAsync();

    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public abstract void release();

    public abstract void seekTo(long position);

    public abstract void setVolume(float leftVolume, float rightVolume);

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract boolean isPlaying();

    public abstract boolean isBuffering();

    public abstract boolean isLive();

    public abstract boolean canSeek();

    public abstract boolean canPreSeek();

    /** Feature bits of this backend, checked by VideoView.checkExtraFeatures. */
    public abstract int getExtendFlags();
}
