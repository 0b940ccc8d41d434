package com.garlavo.media.control;

/**
 * The last playback error: the player's error code and its message.
 */
public class MediaError {

    private final int code;
    private final CharSequence message;

    public MediaError(int code, CharSequence message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public CharSequence getMessage() {
        return message;
    }
}
