package com.garlavo.btn2go.application.manager;

import com.garlavo.engine.application.manager.AppConfig;

/**
 * Settings of the app's own screens, from the configuration (else the local settings).
 */
public final class AppSettings {

    private static final AppSettings DEFAULT = new AppSettings();

    private AppSettings() {
    }

    public static AppSettings getDefault() {
        return DEFAULT;
    }

    /**
     * Whether the tutorial leaves out its last page indicator ("hideLastTutorialPage").
     */
    public boolean isLastTutorialPageHidden() {
        return Boolean.parseBoolean(AppConfig.ShareUrlBuilder.getSetting("hideLastTutorialPage"));
    }
}
