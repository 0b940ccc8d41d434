/*
 * Splash screen showing a logo and a sponsor image. A start runnable is posted on the logo view,
 * and a config listener is registered for the activity's lifetime and removed in onDestroy.
 */
package com.garlavo.btn2go.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.garlavo.btn2go.R;
import com.garlavo.engine.application.manager.AppConfig;

public class SplashActivity extends SplashActivity_Base {

    ImageView logoView;

    NetworkImageView sponsorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        logoView = (ImageView) findViewById(R.id.splash_logo);
        sponsorView = (NetworkImageView) findViewById(R.id.splash_sponsor);

        // Posting to the view queues the runnable to run after layout.
        logoView.post(new SplashStartRunnable(this));
        AppConfig.getInstance().addListener(configListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppConfig.getInstance().removeListener(configListener);
    }

    /**
     * Initialised with the instance, so it already exists when onCreate registers it.
     */
    private AppConfig.ConfigListener configListener = new SplashConfigListener(this);

    @Override
    public void onLaunchLoaded() {
        // MainActivity is started before the base method closes the splash.
        startActivity(new Intent(this, MainActivity.class));
        super.onLaunchLoaded();
    }
}
