/*
 * Reads and updates one VideoView's state (its player, measure, surface view and playback listener
 * list) in response to player events, and forwards every event unchanged to a single
 * MediaControl.Callback. Until setCallback is called, or after it is called with null, the
 * view-side work still runs and only the forwarding is skipped. Events with no view-side work,
 * such as seeks, bitrate, audio stream and caption changes, are forwarded directly.
 */
package com.garlavo.media.control;

import android.view.View;

import com.garlavo.media.core.DataType;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the playback steps of the view's player: the view reacts first (surface, video size,
 * playback listeners, advertisement visibility), then the step goes on to the view's callback,
 * which is the bound controller's.
 */
class VideoCallbackDispatcher implements MediaControl.CallbackDispatcher {

    private final VideoView view;
    /**
     * May be null; every event method checks it before forwarding, and setCallback replaces it
     * without notifying the old one.
     */
    private MediaControl.Callback callback;

    VideoCallbackDispatcher(VideoView view) {
        this.view = view;
    }

    @Override
    public void setCallback(MediaControl.Callback callback) {
        this.callback = callback;
    }

    /** A copy, so a listener may remove itself while it is told. */
    private List<VideoView.PlaybackListener> playbackListeners() {
        // Copied for each event, so a listener added during the loop is only told on the next
        // event.
        return new ArrayList<VideoView.PlaybackListener>(view.playbackListeners);
    }

    @Override
    public void onOpen(MediaRequest request) {
        if (callback != null) callback.onOpen(request);
    }

    @Override
    public void onPreparing(MediaRequest request) {
        // The decoder is known once the data source is set; it decides the kind of surface.
        view.updateSurface(view.player.getCurrentDecoder(), view.zOrderMediaOverlay);
        // Forwarded after updateSurface, so the callback runs once the surface for the new decoder
        // has been chosen.
        if (callback != null) callback.onPreparing(request);
    }

    @Override
    public void onResume() {
        // Layout is requested only when setVideoSize returns true, so repeated resumes with an
        // unchanged size cost no layout pass; the surface view is laid out as well, unless it is
        // null.
        if (view.measure.setVideoSize(view.player.getVideoWidth(), view.player.getVideoHeight())) {
            view.requestLayout();
            if (view.surfaceView != null) view.surfaceView.requestLayout();
        }
        // Listeners are told after the new size is applied and before the callback.
        for (VideoView.PlaybackListener listener : playbackListeners()) listener.onStart();
        if (callback != null) callback.onResume();
    }

    @Override
    public void onPause() {
        for (VideoView.PlaybackListener listener : playbackListeners()) listener.onPause();
        if (callback != null) callback.onPause();
    }

    @Override
    public void onStop() {
        for (VideoView.PlaybackListener listener : playbackListeners()) listener.onStop();
        if (callback != null) callback.onStop();
    }

    @Override
    public void onSeek(long position) {
        if (callback != null) callback.onSeek(position);
    }

    @Override
    public void onSeekLive() {
        if (callback != null) callback.onSeekLive();
    }

    @Override
    public void onSeekCompleted() {
        if (callback != null) callback.onSeekCompleted();
    }

    @Override
    public void onCompletion() {
        for (VideoView.PlaybackListener listener : playbackListeners()) listener.onComplete();
        if (callback != null) callback.onCompletion();
    }

    @Override
    public void onReset(boolean internal) {
        if (callback != null) callback.onReset(internal);
    }

    @Override
    public void onRelease(boolean internal) {
        if (callback != null) callback.onRelease(internal);
    }

    @Override
    public void onBitrateLoaded(List<DataType.IdBitrate> bitrates, int startBitrate) {
        if (callback != null) callback.onBitrateLoaded(bitrates, startBitrate);
    }

    @Override
    public void onBitrateSwitched(DataType.IdBitrate bitrate) {
        if (callback != null) callback.onBitrateSwitched(bitrate);
    }

    @Override
    public void onAudioStreamLoaded(List<DataType.IdLanguage> audioStreams, int startIndex) {
        if (callback != null) callback.onAudioStreamLoaded(audioStreams, startIndex);
    }

    @Override
    public void onAudioStreamSwitched(DataType.IdLanguage audioStream) {
        if (callback != null) callback.onAudioStreamSwitched(audioStream);
    }

    @Override
    public void onClosedCaptionDetected(int endIndex) {
        if (callback != null) callback.onClosedCaptionDetected(endIndex);
    }

    @Override
    public void onClosedCaptionSwitched(int closedCaption) {
        if (callback != null) callback.onClosedCaptionSwitched(closedCaption);
    }

    @Override
    public void onDebugModeChanged(boolean debug) {
        if (callback != null) callback.onDebugModeChanged(debug);
    }

    @Override
    public void onBufferStateChanged(boolean isBuffering) {
        if (callback != null) callback.onBufferStateChanged(isBuffering);
    }

    @Override
    public void onConnectionChanged(MediaConnection connection, boolean known) {
        // A connection keeps playback enabled while the screen is off.
        view.updatePlayback();
        // Forwarded after updatePlayback, so the callback observes the updated playback state.
        if (callback != null) callback.onConnectionChanged(connection, known);
    }

    @Override
    public void onAdvertisementStart() {
        // Both values are read at each start; the cast to View applies only when the advertisement
        // object is also a View.
        final AdPlayer advertisement = view.getAdvertisement();
        final int mode = view.player.getAdvertisementMode();
        // Full screen mode (1) leaves visibility alone; the ad view was hidden when it was set.
        if (mode == 1 && advertisement instanceof View) ((View) advertisement).setVisibility(View.VISIBLE);
        view.setAdvertisementVisibility(advertisement, mode);
        if (callback != null) callback.onAdvertisementStart();
    }

    @Override
    public void onAdvertisementPrepared() {
        if (callback != null) callback.onAdvertisementPrepared();
    }

    @Override
    public void onAdvertisementStop() {
        // Uses the fixed mode 2 instead of reading the player's mode, so stopping does not depend
        // on the mode the advertisement started with.
        view.setAdvertisementVisibility(view.getAdvertisement(), 2);
        if (callback != null) callback.onAdvertisementStop();
    }
}
