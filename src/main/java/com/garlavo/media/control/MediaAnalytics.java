package com.garlavo.media.control;

/**
 * An analytics sink the host hands to a VideoView; the view only keeps it for the host.
 */
public interface MediaAnalytics {
}
