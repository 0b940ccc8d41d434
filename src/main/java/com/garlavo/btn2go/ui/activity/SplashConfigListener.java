/*
 * Loads the sponsor image into the splash screen's sponsor view. It runs when the app
 * configuration changes, and SplashStartRunnable also calls showSponsor directly, so the view is
 * filled whether the configuration arrives later or is already loaded.
 */
package com.garlavo.btn2go.ui.activity;

import com.android.volley.toolbox.NetworkImageView;
import com.garlavo.btn2go.R;
import com.garlavo.common.image.ImageCacheProvider;
import com.garlavo.engine.application.manager.AppConfig;

/**
 * Shows the sponsor of the splash (nl.service.sponsor) once the configuration names it.
 */
class SplashConfigListener implements AppConfig.ConfigListener {

    private final SplashActivity_Base activity;

    SplashConfigListener(SplashActivity_Base activity) {
        this.activity = activity;
    }

    @Override
    public void onConfigChanged(AppConfig config) {
        showSponsor(activity);
    }

    static void showSponsor(SplashActivity_Base activity) {
        NetworkImageView sponsor = (NetworkImageView) activity.findViewById(R.id.splash_sponsor);
        String url = AppConfig.ShareUrlBuilder.getUrl("nl.service.sponsor");
        // The image loads only when the layout has the view and the configuration yields a
        // non-empty address; otherwise nothing changes.
        if (sponsor != null && url != null && url.length() > 0) {
            ImageCacheProvider.loadImage(sponsor, url, 0);
        }
    }
}
