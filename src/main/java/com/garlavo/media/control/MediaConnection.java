package com.garlavo.media.control;

/**
 * A connection that plays the media elsewhere (e.g. a cast device). While one is set the view
 * keeps playback enabled with the screen off, and the controller keeps its bars shown.
 */
public interface MediaConnection {
}
