package com.google.android.libraries.cast.companionlibrary.cast.callbacks;

/**
 * Stand-in for the Cast Companion Library (not served; needs Play services and a Cast device):
 * the video cast consumer, a listener of the cast manager whose events all default to nothing.
 * With no Cast device here none is ever sent.
 */
public class VideoCastConsumerImpl {
}
