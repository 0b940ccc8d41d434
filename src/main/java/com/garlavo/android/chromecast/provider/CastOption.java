package com.garlavo.android.chromecast.provider;

/**
 * How a media goes to the cast device: at once, after the current one, or at the end of the
 * queue.
 */
public enum CastOption {
    PLAY_NOW, PLAY_NEXT, ADD_TO_QUEUE
}
