/*
 * Shows one headline's link in a BrowserFragment and offers it through a share action.
 * setupContent reads the headline from an intent extra during superOnCreate. onCreateOptionsMenu
 * later builds the share intent from the same field. Without the extra, no browser fragment is
 * added, and the share text is built from an empty title and link.
 */
package com.garlavo.btn2go.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuItem;

import com.garlavo.btn2go.R;
import com.garlavo.btn2go.bean.UIHeadLine;
import com.garlavo.btn2go.ui.fragment.BrowserFragment;
import com.garlavo.engine.application.manager.AppConfig.ShareUrlBuilder;

public class HeadLinesDetailActivity extends BTNBaseActivity {

    private UIHeadLine headline;
    private ShareActionProvider shareProvider;
    /**
     * {@inheritDoc}
     */
    @Override
    public void superOnCreate(Bundle savedInstanceState) {
        super.superOnCreate(savedInstanceState);
        setContentView(R.layout.activity_head_lines_detail);

        setupContent();

    }

    private void setupContent(){

        // Enables the up arrow. onOptionsItemSelected maps home to Back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.HEADLINES_TITLE);


        headline = (UIHeadLine)getIntent().getSerializableExtra("com.garlavo.btn.intent.extra.EXTRA_BROWSER_CONFIG");
        if(headline != null){
            BrowserFragment.BrowserConfig config = new BrowserFragment.BrowserConfig();
            // Only the link comes from the headline. The browser opens in web mode with the
            // external button visible, and other config fields keep their defaults.
            config.url = headline.getLink();

            config.webMode = true;
            config.externalButtonVisible = true;
            Fragment fragment = BrowserFragment.newInstance(config);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.browser_content, fragment);
            ft.commit();

        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.news_menu, menu);
        MenuItem item = menu.findItem(R.id.menu_item_share);
        // The provider is null if the menu item has no ShareActionProvider, and updateShareIntent
        // skips the call in that case.
        shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
        updateShareIntent(buildShareIntent(headline));
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean superIsProcessed = true;
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                superIsProcessed = super.onOptionsItemSelected(item);
                break;
        }
        return superIsProcessed;
    }

    private void updateShareIntent(Intent intent) {
        if (shareProvider != null)
            shareProvider.setShareIntent(intent);
    }



    /**
     * A null headline gives empty title and link. The share text is a URL from the
     * "nl.service.share" config for the "news" type with title and link parameters, and the title
     * is also sent as EXTRA_TITLE.
     */
    private Intent buildShareIntent(UIHeadLine headline) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        final String title = headline != null ? headline.getTitle() : "";
        final String link = headline != null ? headline.getLink() : "";
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, ShareUrlBuilder.build("nl.service.share", "news",
                ShareUrlBuilder.ParamsBuilder
                        .of("title", title)
                        .add("link", link)));
        shareIntent.putExtra(Intent.EXTRA_TITLE, title);
        // The share intent carries FLAG_ACTIVITY_NEW_TASK.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return shareIntent;
    }

}
