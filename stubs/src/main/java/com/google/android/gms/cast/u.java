package com.google.android.gms.cast;

/**
 * Stand-in for Google Play services Cast (needs Play services and a Cast device; the app uses it
 * under the obfuscated name u for MediaStatus): the status of the media on the receiver, d() its
 * media item.
 */
public class u {

    private final o mediaInfo;

    public u(o mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public o d() {
        return mediaInfo;
    }
}
