package com.garlavo.btn2go.application.access;

/**
 * Hears the outcome of an access flow (TV provider authorization or BTN+ sign-in) that a screen
 * started for a content.
 */
public interface AccessListener {

    void onResultReceived(AccessItem item);
}
