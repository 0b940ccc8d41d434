/*
 * Transient launch entry that never shows UI. On create it starts MainActivity when the
 * application is not initialized. It then turns a deep link whose scheme matches the configured
 * "deeplinkScheme" into another activity start, and finishes itself without a transition
 * animation. The link's authority picks the target. Section names open MainActivity with a menu
 * key. School, game and video links need a first path segment and are dropped without one. A
 * matching scheme with an unknown authority opens MainActivity with no menu.
 */
package com.garlavo.btn2go.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.garlavo.btn2go.application.BTNApplication;
import com.garlavo.btn2go.util.DeviceUtils;
import com.garlavo.engine.application.manager.AppConfig.ShareUrlBuilder;
import com.garlavo.engine.ui.activity.BaseActivity;

import java.util.List;

/**
 * The activity is dispatch app launch operation to {@link MainActivity}
 * or {@link GameDetailActivity} or {@link ShowVideosDetailActivity}
 */
public class LaunchDispatcherActivity extends BaseActivity {
    /**
     * {@inheritDoc}
     */
    @Override
    public void superOnCreate(Bundle savedInstanceState) {
        super.superOnCreate(savedInstanceState);
        dispatchLaunch();
        // Zero animations are set right before finish(), so this pass-through activity shows no
        // transition.
        overridePendingTransition(0, 0);
        finish();
    }

    private void dispatchLaunch(){
        //App initialization.
        boolean isInitialNeeded = !((BTNApplication)getApplication()).isInitialized();

        // MainActivity starts only when isInitialized() returns false. The deep link is handled
        // either way, so a link can start a second activity on top.
        if(isInitialNeeded){
            startActivity(new Intent(this, MainActivity.class));
        }
        // getData() is null for a plain launch, and handleDeepLink then does nothing.
        handleDeepLink(getIntent().getData());
    }

    private void handleDeepLink(Uri deepLink) {

        if (deepLink != null) {
            // A link with another scheme is ignored, so only the MainActivity start above can
            // happen.
            if (TextUtils.equals(deepLink.getScheme(), ShareUrlBuilder.getConfig("deeplinkScheme"))) {
                // A null authority becomes "", because switching on a null String throws
                // NullPointerException. "" then falls to the default case.
                String section = deepLink.getAuthority() == null ? "" : deepLink.getAuthority();

                List<String> params = deepLink.getPathSegments();

                // This single intent is shared by the game and video branches, and each run uses
                // it at most once.
                Intent intent = new Intent();
                switch (section) {
                    case "latest":
                        openMainWithMenu("kLatest", null);
                        break;
                    case "news":
                        openMainWithMenu("kNews", null);
                        break;
                    case "games":
                        openMainWithMenu("kGames", null);
                        break;
                    case "videos":
                        openMainWithMenu("kVideos", null);
                        break;
                    case "watch_btn":
                        openMainWithMenu("kWatchLive", null);
                        break;
                    case "schools":
                        String seoName = params.isEmpty() ? null : params.get(0);
                        if (!TextUtils.isEmpty(seoName)) {
                           Bundle bundle = new Bundle();
                           bundle.putString("com.garlavo.btn.intent.extra.EXTRA_DEEPLINK_CONTENTID", seoName);
                           openMainWithMenu("kSchools", bundle);
                        }
                        break;
                    case "game":
                        String gameSeoName = params.isEmpty() ? null : params.get(0);
                        if (!TextUtils.isEmpty(gameSeoName)) {
                            // Tablets get the inline-player detail screen, phones the standard
                            // one. Both receive the seo name extra.
                            if(DeviceUtils.isTablet(this)){
                                intent.setClass(this, GameDetailActivityTablet.class);
                            }else {
                                intent.setClass(this, GameDetailActivity.class);
                            }
                            intent.putExtra("com.garlavo.btn.intent.extra.EXTRA_DEEPLINK_SEONAME", gameSeoName);
                            startActivity(intent);
                        }
                        break;
                    case "video":
                        String videoSeoName = params.isEmpty() ? null : params.get(0);
                        if (!TextUtils.isEmpty(videoSeoName)) {
                            intent.setClass(this, ShowVideosDetailActivity.class);
                            intent.putExtra("com.garlavo.btn.intent.extra.EXTRA_DEEPLINK_SEONAME", videoSeoName);
                            startActivity(intent);
                        }
                        break;

                    default:
                        openMainWithMenu(null, null);
                        break;
                }
            }
        }
    }
    private void openMainWithMenu(String requestMenu, Bundle data){
        Intent intent = new Intent(this, MainActivity.class);
        // The menu extra is added only for a non-empty key, so the default case starts a plain
        // MainActivity intent.
        if(!TextUtils.isEmpty(requestMenu))
        intent.putExtra("com.garlavo.btn.intent.extra.EXTRA_DEEPLINK_MENU", requestMenu);
        if(data != null)
            intent.putExtras(data);
        startActivity(intent);
    }
}
