/*
 * On a click, hands the provider's Android link to the system as a VIEW intent, started from the
 * video detail screen.
 */
package com.garlavo.btn2go.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.garlavo.android.adobepass.bean.NLMvpd;

/**
 * The TV provider's logo: opens the provider's page for Android.
 */
class MvpdLogoClickListener implements View.OnClickListener {

    private final ShowVideosDetailActivity activity;
    private final NLMvpd mvpd;

    MvpdLogoClickListener(ShowVideosDetailActivity activity, NLMvpd mvpd) {
        this.activity = activity;
        this.mvpd = mvpd;
    }

    @Override
    public void onClick(View v) {
        // The link is parsed as it stands, and the system picks the app that opens it from the
        // intent.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mvpd.getAndroidLink())));
    }
}
