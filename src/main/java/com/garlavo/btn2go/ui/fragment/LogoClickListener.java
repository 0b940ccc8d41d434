package com.garlavo.btn2go.ui.fragment;

import android.view.View;

import com.garlavo.engine.application.manager.AppConfig;

/**
 * The maker's logo of the app info: opens its page (nl.app.info "nlurl").
 */
class LogoClickListener implements View.OnClickListener {

    private final AppInfoDialogFragment fragment;

    LogoClickListener(AppInfoDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String url = AppConfig.ShareUrlBuilder.getValue("nl.app.info", "nlurl");
        if (url != null && url.length() > 0) {
            fragment.openBrowser(url, "");
        }
    }
}
