package com.google.android.gms.cast;

/**
 * Stand-in for Google Play services Cast (needs Play services and a Cast device; the app uses it
 * under the obfuscated name o for MediaInfo): a media item, d() its content id.
 */
public class o {

    private final String contentId;

    public o(String contentId) {
        this.contentId = contentId;
    }

    public String d() {
        return contentId;
    }
}
