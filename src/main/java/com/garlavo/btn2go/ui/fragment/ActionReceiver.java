/*
 * Forwards each received broadcast to its fragment's onBroadcastReceived, but only while the
 * fragment is added.
 */
package com.garlavo.btn2go.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the sign-in, BTN+ and campus broadcasts to the fragment.
 */
class ActionReceiver extends BroadcastReceiver {

    private final BTNBaseFragment fragment;

    ActionReceiver(BTNBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive after the fragment is detached are dropped.
        if (fragment.isAdded()) {
            fragment.onBroadcastReceived(context, intent);
        }
    }
}
