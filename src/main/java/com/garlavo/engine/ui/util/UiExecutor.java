package com.garlavo.engine.ui.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main (UI) thread: later, from the main thread's queue.
 */
public final class UiExecutor {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private UiExecutor() {
    }

    public static void execute(Runnable runnable) {
        MAIN.post(runnable);
    }
}
