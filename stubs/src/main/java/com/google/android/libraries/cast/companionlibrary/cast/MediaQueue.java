package com.google.android.libraries.cast.companionlibrary.cast;

/**
 * Stand-in for the Cast Companion Library (not served; needs Play services and a Cast device):
 * the receiver's media queue; isEmpty() tells whether it is empty.
 */
public class MediaQueue {

    private final int count;

    public MediaQueue(int count) {
        this.count = count;
    }

    public boolean isEmpty() {
        return count == 0;
    }
}
