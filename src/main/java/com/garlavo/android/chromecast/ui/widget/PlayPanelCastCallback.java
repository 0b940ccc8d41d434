package com.garlavo.android.chromecast.ui.widget;

import com.garlavo.android.chromecast.listener.CastListener;

/**
 * The play panel's cast dialog outcome: once a device is picked the panel has done its job and
 * hides; otherwise it stays.
 */
class PlayPanelCastCallback implements CastListener {

    private final NLCastPlayPanel panel;

    PlayPanelCastCallback(NLCastPlayPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onDeviceSelected(String deviceName) {
        panel.notifyHidden();
    }

    @Override
    public void onCancelled() {
    }
}
