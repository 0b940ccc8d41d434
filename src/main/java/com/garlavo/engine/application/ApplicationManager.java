package com.garlavo.engine.application;

import android.app.Application;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A part of the application that lives as long as the process (configuration, content, account,
 * ...). The application registers each under a key in REGISTRY, which passes the application's
 * start and configuration changes on to all of them in the order they were registered.
 */
public abstract class ApplicationManager {

    public static final Registry REGISTRY = new Registry();

    protected void onCreate(Application application) {
    }

    /**
     * After every manager's onCreate.
     */
    protected void onCreated(Application application) {
    }

    protected void onConfigurationChanged(Application application, Configuration newConfig) {
    }

    public static final class Registry {

        private final Map<String, ApplicationManager> managers = new LinkedHashMap<String, ApplicationManager>();

        private Registry() {
        }

        /**
         * A key registered again replaces the earlier manager.
         */
        public synchronized void register(String key, ApplicationManager manager) {
            managers.put(key, manager);
        }

        public synchronized ApplicationManager get(String key) {
            return managers.get(key);
        }

        public void onCreate(Application application) {
            for (ApplicationManager manager : snapshot()) {
                manager.onCreate(application);
            }
        }

        public void onCreated(Application application) {
            for (ApplicationManager manager : snapshot()) {
                manager.onCreated(application);
            }
        }

        public void onConfigurationChanged(Application application, Configuration newConfig) {
            for (ApplicationManager manager : snapshot()) {
                manager.onConfigurationChanged(application, newConfig);
            }
        }

        private synchronized List<ApplicationManager> snapshot() {
            return new ArrayList<ApplicationManager>(managers.values());
        }
    }
}
