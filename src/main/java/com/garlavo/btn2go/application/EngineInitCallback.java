package com.garlavo.btn2go.application;

import android.util.Log;

import com.garlavo.engine.application.startup.EngineInitializer;

/**
 * Marks the application initialized once the engine's services library is set up.
 */
class EngineInitCallback implements EngineInitializer.Callback {

    private final BTNApplication application;

    EngineInitCallback(BTNApplication application) {
        this.application = application;
    }

    @Override
    public void onInitialized(boolean success) {
        application.initialized = success;
        if (!success) {
            Log.e("BTNApplication", "the services library could not be set up");
        }
    }
}
