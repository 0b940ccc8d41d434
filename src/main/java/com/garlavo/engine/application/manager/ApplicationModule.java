package com.garlavo.engine.application.manager;

import android.app.Application;

import com.garlavo.engine.application.ApplicationManager;
import com.garlavo.toolkit.util.DeviceInfo;

/**
 * The application itself: its device facts (DeviceInfo), and whether this process completed the launch (the splash screen's loading). Screens recreated in a
 * process that did not are sent back to the launcher (ActivityDelegate).
 */
public class ApplicationModule extends ApplicationManager {

    private static ApplicationModule sInstance;

    private volatile boolean initialized;

    public ApplicationModule() {
        sInstance = this;
    }

    public static synchronized ApplicationModule getInstance() {
        if (sInstance == null) {
            sInstance = new ApplicationModule();
        }
        return sInstance;
    }

    @Override
    protected void onCreate(Application application) {
        DeviceInfo.init(application);
    }

    /**
     * Marks the launch as completed.
     */
    public void initialize() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
