package com.google.android.gms.cast;

/**
 * Stand-in for Google Play services Cast's MediaInfo (needs Play services and a Cast device; kept
 * out of stubs/src/main/java because program 1 has the real class): a media item,
 * getContentId() its content id.
 */
public class MediaInfo {

    private final String contentId;

    public MediaInfo(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return contentId;
    }
}
