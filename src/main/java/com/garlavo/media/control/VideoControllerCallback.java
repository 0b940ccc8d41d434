/*
 * Adapts playback events from a bound view into calls on one VideoController, then forwards the
 * same arguments to an optional MediaControl.Callback. In every method that calls the controller,
 * the controller runs first, so a callback that reads the controller's state sees it updated.
 * onStop and onCompletion skip the controller and only forward; each other event calls the
 * controller method of the same name.
 */
package com.garlavo.media.control;

import com.garlavo.media.core.DataType;

import java.util.List;

/**
 * Turns the playback steps of the bound view into the controller's hooks, then hands each step on
 * to the callback set with setCallback.
 */
class VideoControllerCallback implements MediaControl.CallbackDispatcher {

    /**
     * Fixed at construction; each hook call goes to this controller, never to one looked up later.
     */
    private final VideoController controller;
    /**
     * Optional; null skips the forwarding step but not the controller hook.
     */
    private MediaControl.Callback callback;

    VideoControllerCallback(VideoController controller) {
        this.controller = controller;
    }

    @Override
    public void setCallback(MediaControl.Callback callback) {
        // Replaces the target for future events only; events already dispatched are not repeated.
        this.callback = callback;
    }

    @Override
    public void onOpen(MediaRequest request) {
        // Controller before callback, the order kept by every method here that calls the
        // controller.
        controller.onOpen(request);
        if (callback != null) callback.onOpen(request);
    }

    @Override
    public void onPreparing(MediaRequest request) {
        controller.onPreparing(request);
        if (callback != null) callback.onPreparing(request);
    }

    @Override
    public void onResume() {
        controller.onResume();
        if (callback != null) callback.onResume();
    }

    @Override
    public void onPause() {
        controller.onPause();
        if (callback != null) callback.onPause();
    }

    @Override
    public void onStop() {
        // No controller hook for stop: only the callback is told.
        if (callback != null) callback.onStop();
    }

    @Override
    public void onSeek(long position) {
        controller.onSeek(position);
        // The same position value goes to both, with no clamping or conversion.
        if (callback != null) callback.onSeek(position);
    }

    @Override
    public void onSeekLive() {
        controller.onSeekLive();
        if (callback != null) callback.onSeekLive();
    }

    @Override
    public void onSeekCompleted() {
        controller.onSeekCompleted();
        if (callback != null) callback.onSeekCompleted();
    }

    @Override
    public void onCompletion() {
        // The controller's onCompletion runs from its CompletionListener.
        if (callback != null) callback.onCompletion();
    }

    @Override
    public void onReset(boolean internal) {
        // The internal flag is passed through unchanged; this dispatcher does not interpret it.
        controller.onReset(internal);
        if (callback != null) callback.onReset(internal);
    }

    @Override
    public void onRelease(boolean internal) {
        controller.onRelease(internal);
        if (callback != null) callback.onRelease(internal);
    }

    @Override
    public void onBitrateLoaded(List<DataType.IdBitrate> bitrates, int startBitrate) {
        // The list and start bitrate reach both receivers as the same objects, so a change the
        // controller makes to the list is seen by the callback.
        controller.onBitrateLoaded(bitrates, startBitrate);
        if (callback != null) callback.onBitrateLoaded(bitrates, startBitrate);
    }

    @Override
    public void onBitrateSwitched(DataType.IdBitrate bitrate) {
        controller.onBitrateSwitched(bitrate);
        if (callback != null) callback.onBitrateSwitched(bitrate);
    }

    @Override
    public void onAudioStreamLoaded(List<DataType.IdLanguage> audioStreams, int startIndex) {
        controller.onAudioStreamLoaded(audioStreams, startIndex);
        if (callback != null) callback.onAudioStreamLoaded(audioStreams, startIndex);
    }

    @Override
    public void onAudioStreamSwitched(DataType.IdLanguage audioStream) {
        controller.onAudioStreamSwitched(audioStream);
        if (callback != null) callback.onAudioStreamSwitched(audioStream);
    }

    @Override
    public void onClosedCaptionDetected(int endIndex) {
        controller.onClosedCaptionDetected(endIndex);
        if (callback != null) callback.onClosedCaptionDetected(endIndex);
    }

    @Override
    public void onClosedCaptionSwitched(int closedCaption) {
        controller.onClosedCaptionSwitched(closedCaption);
        if (callback != null) callback.onClosedCaptionSwitched(closedCaption);
    }

    @Override
    public void onDebugModeChanged(boolean debug) {
        controller.onDebugModeChanged(debug);
        if (callback != null) callback.onDebugModeChanged(debug);
    }

    @Override
    public void onBufferStateChanged(boolean isBuffering) {
        // Buffer state is forwarded as given, including repeated values; no de-duplication happens
        // here.
        controller.onBufferStateChanged(isBuffering);
        if (callback != null) callback.onBufferStateChanged(isBuffering);
    }

    @Override
    public void onConnectionChanged(MediaConnection connection, boolean known) {
        controller.onConnectionChanged(connection, known);
        if (callback != null) callback.onConnectionChanged(connection, known);
    }

    @Override
    public void onAdvertisementStart() {
        // Advertisement events follow the same controller-then-callback order.
        controller.onAdvertisementStart();
        if (callback != null) callback.onAdvertisementStart();
    }

    @Override
    public void onAdvertisementPrepared() {
        controller.onAdvertisementPrepared();
        if (callback != null) callback.onAdvertisementPrepared();
    }

    @Override
    public void onAdvertisementStop() {
        controller.onAdvertisementStop();
        if (callback != null) callback.onAdvertisementStop();
    }
}
