/*
 * Pairs a CDN host with a byte count. For host a with 2048 bytes, toString gives "a:2048".
 */
package com.garlavo.media.control;

/**
 * Bytes loaded from one CDN host.
 */
public class CdnBytes {

    public final String host;
    public final long bytes;

    public CdnBytes(String host, long bytes) {
        this.host = host;
        this.bytes = bytes;
    }

    @Override
    public String toString() {
        return host + ":" + bytes;
    }
}
