package com.garlavo.android.chromecast.listener;

/**
 * Hears the outcome of the cast device dialog.
 */
public interface CastListener {

    void onDeviceSelected(String deviceName);

    /**
     * No device was picked (none found, or the dialog was closed).
     */
    void onCancelled();
}
