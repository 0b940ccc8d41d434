package com.garlavo.media.control.assist;

import android.content.Context;

import com.garlavo.media.core.NLog;
import com.garlavo.media.core.NeuPlayer;

/**
 * The media library's log level: everything in debug mode, else warnings and errors only.
 */
public final class ContextConfig {

    private ContextConfig() {
    }

    public static void init(Context context, boolean debug) {
        final int level = debug ? 0xFF : 0x0C;
        if (ContextInitializer.isNativePlayerAvailable()) {
            NeuPlayer.setLogLevel(level);
        } else {
            NLog.setLevel(level);
        }
    }
}
