package com.garlavo.btn2go.application;

import com.garlavo.engine.application.manager.AppConfig;

/**
 * Applies a newly loaded configuration to the application's SDKs: the comScore interval and the
 * FreeWheel ad server.
 */
class ConfigCallback implements AppConfig.ConfigListener {

    private final BTNApplication application;

    ConfigCallback(BTNApplication application) {
        this.application = application;
    }

    @Override
    public void onConfigChanged(AppConfig config) {
        application.updateComScoreInterval();
        application.initFreeWheel();
    }
}
