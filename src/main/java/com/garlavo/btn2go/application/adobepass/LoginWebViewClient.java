/*
 * Shows a progress view while each sign-in page loads and hides it when the load finishes, on top
 * of the Adobe Pass base client's own handling.
 */
package com.garlavo.btn2go.application.adobepass;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.garlavo.android.adobepass.componet.AdobePassWebViewClient;

/**
 * The provider's sign-in page: a progress view shows while a page loads.
 */
class LoginWebViewClient extends AdobePassWebViewClient {

    private final View progress;

    LoginWebViewClient(View progress) {
        this.progress = progress;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // A null progress view is allowed; the page events then still reach the base client, but
        // nothing is toggled.
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }
}
