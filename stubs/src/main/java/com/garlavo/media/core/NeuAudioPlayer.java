package com.garlavo.media.core;

/**
 * Stand-in for the audio output of the native NeuPlayer renderer (libneuplayer), which is not
 * here. It keeps the play/pause/stop state NeuMediaPlayer asks about and pulls no samples; it is
 * reached only when the native libraries load, which they do not.
 */
public class NeuAudioPlayer {

    public interface OnNeuAudioPlayerListener {
        void onNeuAudioPlayerUpdatePosition(long samplePosition, long rawPositionInUs);

        int onNeuAudioPlayerReadAudioSample(byte[] data);
    }

    private static final int STOPPED = 0, PAUSED = 1, PLAYING = 2;

    private int mState = STOPPED;

    public NeuAudioPlayer(int channels, int bitsPerSample, int sampleRate) {
    }

    public void setListener(OnNeuAudioPlayerListener listener) {
    }

    public boolean init() {
        mState = STOPPED;
        return true;
    }

    public void play() {
        mState = PLAYING;
    }

    public void pause() {
        mState = PAUSED;
    }

    public void stop() {
        mState = STOPPED;
    }

    public boolean isPaused() {
        return mState == PAUSED;
    }

    public boolean isStopped() {
        return mState == STOPPED;
    }

    public void setVolume(float leftVolume, float rightVolume) {
    }

    public void setPlaybackSpeed(double speed) {
    }
}
