package com.garlavo.btn2go.event;

import com.garlavo.btn2go.application.AppContainer;

/**
 * Page views of the screens, handed to the tracking manager: each screen reports itself when its
 * content loads.
 */
public final class EventBus {

    private EventBus() {
    }

    public static void register(Object screen) {
        post(screen);
    }

    public static void post(Object screen) {
        AppContainer.TrackingManager.getInstance().trackPage(screen.getClass().getSimpleName());
    }

    public static void onSchoolLoaded(Object screen) {
        post(screen);
    }

    public static void onSettingsCreated() {
        AppContainer.TrackingManager.getInstance().trackPage("SettingsFragment");
    }

    public static void trackGames(Object screen) {
        post(screen);
    }

    public static void trackHeadLines(Object screen) {
        post(screen);
    }
}
