/*
 * Shows video search results for a keyword passed in the intent. The phone or tablet results
 * fragment is chosen by device type, and both receive the same arguments: a search flag and the
 * keyword. A custom action bar view shows a fixed title with the MVPD logo hidden. The home button
 * and back key go first to the fragment when it implements FragmentCallback.
 */
package com.garlavo.btn2go.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlavo.btn2go.R;
import com.garlavo.btn2go.ui.fragment.ShowVideosFragment;
import com.garlavo.btn2go.ui.fragment.ShowVideosFragmentTablet;
import com.garlavo.btn2go.util.DeviceUtils;
import com.garlavo.engine.ui.fragment.FragmentCallback;

public class VideoSearchResultActivity extends BTNBaseActivity {
    private Fragment contentFragment;

    @Override
    public void superOnCreate(Bundle savedInstanceState) {
        super.superOnCreate(savedInstanceState);
        setContentView(R.layout.activity_video_search_result);
        setupActionBar();
        // The empty default applies only when there is no intent; getStringExtra returns null for
        // a missing extra, so keyword can still be null.
        String keyword = "";
        if (getIntent() != null) {
            keyword =
                    getIntent().getStringExtra(
                            "com.garlavo.btn.intent.extra.ARGUMENTS_VIDEO_SEARCH_KEYWORD");
        }

        Bundle bundle = new Bundle();
        // Phones get ShowVideosFragment and every other device gets ShowVideosFragmentTablet.
        if (DeviceUtils.isPhone(this)){
            contentFragment = new ShowVideosFragment();
        }else{
            contentFragment = new ShowVideosFragmentTablet();
        }
        // The phone and tablet fragments receive the same two argument keys, with the search flag
        // always true here.
        bundle.putBoolean("com.garlavo.btn.intent.extra.ARGUMENTS_IS_VIDEO_SEARCH", true);
        bundle.putString("com.garlavo.btn.intent.extra.ARGUMENTS_VIDEO_SEARCH_KEYWORD", keyword);
        contentFragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.video_search_content, contentFragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home goes through onBackPressed so the fragment gets the first chance to handle
                // it.
                onBackPressed();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void onBackPressed() {
        // Back is passed to the activity only when the fragment does not implement
        // FragmentCallback or its handleBackPressed returns false. For example, a fragment whose
        // handleBackPressed returns true keeps the activity open.
        if (!(contentFragment instanceof FragmentCallback) || !((FragmentCallback) contentFragment).handleBackPressed()) {
            super.onBackPressed();
        }
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // The built-in title is turned off so the custom view below supplies the title instead.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        // The custom view is inflated without a parent; setCustomView then attaches it to the
        // action bar.
        View customview = getLayoutInflater().inflate(R.layout.ab_customview_main, null);
        actionBar.setCustomView(customview);
        ImageView mvpdLogo = (ImageView)customview.findViewById(R.id.mvpd_logo);
        TextView title = (TextView)customview.findViewById(R.id.customview_title);
        title.setText("Video Search Result");
        // The MVPD logo in the shared custom action bar layout is always hidden on this screen.
        mvpdLogo.setVisibility(View.GONE);
    }
}
