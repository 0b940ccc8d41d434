package com.google.android.gms.cast;

/**
 * Stand-in for Google Play services Cast's MediaStatus (needs Play services and a Cast device; kept
 * out of stubs/src/main/java because program 1 has the real class): the status of the media on
 * the receiver, getMediaInfo() its media item.
 */
public class MediaStatus {

    private final MediaInfo mediaInfo;

    public MediaStatus(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }
}
