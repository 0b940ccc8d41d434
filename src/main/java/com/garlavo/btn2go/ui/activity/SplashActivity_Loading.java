/*
 * Adds the splash layout to the base launch flow: it shows the logo and sponsor views, posts
 * SplashLogoRunnable to the logo view, and keeps a config listener registered with AppConfig from
 * onCreate until onDestroy.
 */
package com.garlavo.btn2go.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.garlavo.btn2go.R;
import com.garlavo.engine.application.manager.AppConfig;

public class SplashActivity_Loading extends SplashActivity_Base {

    NetworkImageView sponsorView;

    ImageView logoView;

    /**
     * One instance per activity, so the object removed in onDestroy is the same one that was
     * added.
     */
    private AppConfig.ConfigListener configListener = new SplashConfigListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate may already start the load when all permissions are granted, before
        // the layout and listener below exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        logoView = (ImageView) findViewById(R.id.splash_logo);
        sponsorView = (NetworkImageView) findViewById(R.id.splash_sponsor);

        // post queues the runnable on the view's message queue, so it runs after the current
        // onCreate finishes.
        logoView.post(new SplashLogoRunnable(this));

        AppConfig.getInstance().addListener(configListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppConfig.getInstance().removeListener(configListener) ;
    }

}
