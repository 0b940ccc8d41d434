package com.garlavo.btn2go.device;

import com.garlavo.btn2go.application.access.AccessItem;

/**
 * A screen that hears the outcome of the access checks it asked for (PlaybackHelper).
 */
public interface AccessChecker {

    void onAccessChecked(AccessItem item);
}
