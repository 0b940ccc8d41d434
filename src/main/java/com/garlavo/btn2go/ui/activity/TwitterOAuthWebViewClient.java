package com.garlavo.btn2go.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garlavo.btn2go.util.TwitterShareHelper;

/**
 * The Twitter sign-in page: when it reaches the app's callback address, the screen closes with
 * that address ("callabck_uri").
 */
class TwitterOAuthWebViewClient extends WebViewClient {

    private final TwitterOAuthActivity activity;

    TwitterOAuthWebViewClient(TwitterOAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(TwitterShareHelper.CALLBACK_URL)) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("callabck_uri", Uri.parse(url)));
            activity.finish();
            return true;
        }
        return false;
    }
}
