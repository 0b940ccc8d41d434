/*
 * Shows a web page in a BrowserFragment inside a frame layout, under an action bar with up
 * navigation. The title comes from an intent extra, else a default string. The URL comes from the
 * intent data URI with the external button hidden, else from a URL extra with it shown; web mode
 * is always on.
 */
package com.garlavo.btn2go.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;

import com.garlavo.btn2go.R;
import com.garlavo.btn2go.ui.fragment.BrowserFragment;

public class SimpleBrowerActivity extends BTNBaseActivity {

    @Override
    public void superOnCreate(Bundle savedInstanceState) {
        super.superOnCreate(savedInstanceState);
        setContentView(R.layout.fragment_framelayout);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        Intent intent = getIntent();
        String title = intent.getStringExtra("com.garlavo.btn.intent.extra.EXTRA_BROWER_TITLE");
        if (!TextUtils.isEmpty(title)) {
            actionBar.setTitle(title);
        } else {
            actionBar.setTitle(R.string.BROWER_TITLE_LINK);
        }

        BrowserFragment.BrowserConfig config = new BrowserFragment.BrowserConfig();

        Uri uri = intent.getData();
        String urlParm = intent.getStringExtra("com.garlavo.btn.intent.extra.EXTRA_BROWER_URL");
        // The data URI takes precedence over the URL extra; when neither is present the config
        // keeps its default URL.
        if (uri != null) {
            String url = uri.toString();
            config.url = url;
            config.externalButtonVisible = false;
        } else if (!TextUtils.isEmpty(urlParm)) {
            config.url = urlParm;
            config.externalButtonVisible = true;
        }
        config.webMode = true;

        final Fragment fragment = BrowserFragment.newInstance(config);
        // Replaces whatever fragment is in the frame, so a recreated activity does not stack a
        // second one.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean processed = false;
        switch (item.getItemId()) {

            case android.R.id.home:
                processed = true;
                // Home goes through onBackPressed, so the up button behaves exactly like the back
                // key.
                onBackPressed();
                break;

            default:
                processed = super.onOptionsItemSelected(item);
        }

        return processed;

    }
}
