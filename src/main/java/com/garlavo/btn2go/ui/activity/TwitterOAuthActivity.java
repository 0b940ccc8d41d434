/*
 * Opens the OAuth page whose URL arrives in the "oauth_url" intent extra inside a WebView, using
 * TwitterOAuthWebViewClient as the page client. Phones get the app theme with an up button in the
 * action bar; other devices get a no-title dialog theme. The home button behaves like the back
 * key.
 */
package com.garlavo.btn2go.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.garlavo.btn2go.R;
import com.garlavo.btn2go.util.DeviceUtils;

public class TwitterOAuthActivity extends BTNBaseActivity {
    private WebView webView;

    ProgressBar progressBar;
    private String oauthUrl;

    Intent intent;

    @Override
    public void superOnCreate(Bundle savedInstanceState) {
        // The theme is chosen before the base create and setContentView, since a theme must be set
        // before the content view is built.
        if (DeviceUtils.isPhone(this)) {
            setTheme(R.style.AppTheme);
        } else {
            setTheme(R.style.AppThemeNoTitleDialog);
        }
        super.superOnCreate(savedInstanceState);
        setContentView(R.layout.activity_twitter_oauth);
        setupViews();
        intent = getIntent();

        if (intent != null) {
            // getStringExtra returns null when the extra is absent, and that null is passed
            // straight to loadUrl.
            oauthUrl = getIntent().getStringExtra("oauth_url");
            webView.loadUrl(oauthUrl);
        }
    }

    private void setupViews() {
        if (DeviceUtils.isPhone(this)) {
            // The up and home buttons are set only on phones, matching the phone theme chosen in
            // superOnCreate.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        webView = (WebView) findViewById(R.id.twitter_oauth_webview);
        progressBar = (ProgressBar) findViewById(R.id.twitter_ouath_progress_bar);
        configureWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        // JavaScript and script-opened windows are allowed, form data is not saved, and the page
        // gets a wide viewport with pinch zoom and zoom controls.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // The WebView takes both normal and touch focus, so the page's input fields can receive
        // keyboard input.
        webView.requestFocus();
        webView.requestFocusFromTouch();
        TwitterOAuthWebViewClient webViewClient = new TwitterOAuthWebViewClient(this);
        webView.setWebViewClient(webViewClient);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home is routed through onBackPressed, so it behaves the same as the back key.
                onBackPressed();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
}
