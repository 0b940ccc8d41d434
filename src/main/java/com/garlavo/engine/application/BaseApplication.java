/*
 * Application subclass that, at process start, fills the shared ApplicationManager.REGISTRY with
 * five modules under string keys, then calls the registry's onCreate and onCreated phases with a
 * certificate-trust setup step between them. Configuration changes go to the same registry after
 * the platform has handled them. Subclasses change the module set by overriding registerManagers
 * and register through the final registerManager helper.
 */
package com.garlavo.engine.application;

import android.app.Application;
import android.content.res.Configuration;

import com.garlavo.common.image.ImageCacheProvider;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.engine.application.manager.ApplicationModule;
import com.garlavo.engine.application.manager.ContentModule;
import com.garlavo.engine.application.manager.DateModule;
import com.garlavo.engine.application.manager.LogModule;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initialize();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ApplicationManager.REGISTRY.onConfigurationChanged(this, newConfig);
    }

    private void initialize() {
        // Registration comes first so the registry already holds the modules when its onCreate and
        // onCreated phases run.
        registerManagers();
        ApplicationManager.REGISTRY.onCreate(this);
        initTrustManager();
        ApplicationManager.REGISTRY.onCreated(this);
    }

    private void initTrustManager() {
        // Certificate trust uses the platform's default validation
        ImageCacheProvider.setTrustAllCertificates(this, false);
    }

    /**
     * An override that does not call super registers none of these five default modules.
     */
    protected void registerManagers() {
        registerManager("lib.manager.application", new ApplicationModule());
        registerManager("lib.manager.configuration", new AppConfig());
        registerManager("lib.manager.content", new ContentModule());
        registerManager("lib.manager.date", new DateModule());
        registerManager("lib.manager.log", new LogModule());
    }

    /**
     * Final, so every registration goes to the one static REGISTRY and cannot be sent elsewhere by
     * a subclass.
     */
    protected final void registerManager(String nameKey, ApplicationManager module) {
        ApplicationManager.REGISTRY.register(nameKey, module);
    }

}
