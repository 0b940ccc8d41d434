package com.garlavo.common.net.cache;

/**
 * How a feed request uses its cached copy.
 */
public enum CachePolicy {
    /** Read from the network; fall back to the cached copy when the network fails. */
    READ_CACHE_IF_NEEDED
}
