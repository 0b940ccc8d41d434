/*
 * Forwards the audio stream chosen in a selector straight to the controller's switchAudioStream,
 * and holds no state besides that controller.
 */
package com.garlavo.media.control.impl;

import com.garlavo.media.control.VideoController;
import com.garlavo.media.core.DataType;

/**
 * Switches to the audio stream picked in an audio stream selector.
 */
class AudioStreamChangeHandler implements VideoController.AudioStreamListener.AudioStreamChangeListener {

    private final CommonVideoController controller;

    AudioStreamChangeHandler(CommonVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onAudioStreamSelected(DataType.IdLanguage audioStream) {
        controller.switchAudioStream(audioStream);
    }
}
