package com.garlavo.media.control;

import java.util.HashMap;
import java.util.Map;

/**
 * One media to play: its URL, the position to start from (ms, -1 for the beginning or the live
 * edge) and extras the caller attaches for its own use.
 */
public class MediaRequest {

    private final String url;
    private final int startSeekPosition;
    private final Map<String, Object> extras = new HashMap<String, Object>();

    public MediaRequest(String url) {
        this(url, -1);
    }

    public MediaRequest(String url, int startSeekPosition) {
        this.url = url;
        this.startSeekPosition = startSeekPosition;
    }

    public String getUrl() {
        return url;
    }

    public int getStartSeekPosition() {
        return startSeekPosition;
    }

    public MediaRequest putExtra(String key, Object value) {
        extras.put(key, value);
        return this;
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }
}
