package com.garlavo.ad.freewheel;

/**
 * The steps of an ad view: a video ad STARTS, is PREPARED once its request completed, and ends
 * COMPLETED or FAILS; a display ad's request ends REQUEST_COMPLETED or FAILS.
 */
public enum AdState {
    STARTS, PREPARED, COMPLETED, FAILS, REQUEST_COMPLETED
}
