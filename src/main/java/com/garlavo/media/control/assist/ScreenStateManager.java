/*
 * Keeps one process-wide instance, made by init with the application context, which registers a
 * system receiver for the screen on and off broadcasts and never unregisters it. Each broadcast
 * records the state and fans it out to the registered receivers.
 */
package com.garlavo.media.control.assist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells registered receivers when the screen turns on or off (one system receiver for the whole
 * process).
 */
public final class ScreenStateManager {

    public interface ScreenStateReceiver {
        void onScreenStateChanged(boolean screenOn);
    }

    private static ScreenStateManager instance;

    private final Context context;
    private final List<ScreenStateReceiver> receivers = new ArrayList<ScreenStateReceiver>();
    /**
     * Null until the first broadcast arrives, so isScreenOn falls back to asking the system.
     */
    private Boolean screenOn;

    private final BroadcastReceiver systemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final boolean on = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
            screenOn = on;
            // Iterates over a copy, so a receiver may register or unregister during its callback.
            for (ScreenStateReceiver receiver : new ArrayList<ScreenStateReceiver>(receivers)) {
                receiver.onScreenStateChanged(on);
            }
        }
    };

    private ScreenStateManager(Context context) {
        this.context = context;
        final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(systemReceiver, filter);
    }

    /**
     * Calls after the first are ignored, even with another context.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new ScreenStateManager(context.getApplicationContext());
        }
    }

    /**
     * Null before init has been called.
     */
    public static ScreenStateManager getInstance() {
        return instance;
    }

    /** The last reported state, else the power manager's, else the given default. */
    public boolean isScreenOn(boolean defaultValue) {
        if (screenOn != null) {
            return screenOn;
        }
        final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null ? pm.isInteractive() : defaultValue;
    }

    public void registerReceiver(ScreenStateReceiver receiver) {
        // Null and duplicate receivers are ignored.
        if (receiver != null && !receivers.contains(receiver)) receivers.add(receiver);
    }

    public void unregisterReceiver(ScreenStateReceiver receiver) {
        receivers.remove(receiver);
    }
}
