package com.garlavo.media.control.assist;

import android.content.Context;

import com.garlavo.media.core.NeuPlayer;

/**
 * Prepares the media library once per process: the screen state manager, and the native NeuPlayer
 * libraries. Where those do not load, players fall back to Android's MediaPlayer.
 */
public final class ContextInitializer {

    private static boolean initialized;
    private static boolean nativePlayerAvailable;

    private ContextInitializer() {
    }

    public static synchronized void init(Context context) {
        if (!initialized) {
            initialized = true;
            ScreenStateManager.init(context);
            nativePlayerAvailable = NeuPlayer.loadLibrary(context.getApplicationContext()) && NeuPlayer.init();
        }
    }

    public static synchronized boolean isNativePlayerAvailable() {
        return nativePlayerAvailable;
    }
}
