package com.garlavo.btn2go.ui.activity;

import android.os.Bundle;

import com.garlavo.btn2go.R;
import com.garlavo.btn2go.application.access.AccessItem;
import com.garlavo.btn2go.application.access.AccessibleContent;
import com.garlavo.btn2go.bean.UIGame;
import com.garlavo.btn2go.player.VideoPlayerController;

/**
 * The full screen player of phones: plays the content of the access item it is given
 * (EXTRA_VIDEO_PLAY_PROGRAM_ADOBE_RESPONSE) through the publish point, with the TV provider
 * authorization of the item when it has one.
 */
public class BTNPlayerActivity extends BTNBaseActivity {

    /** The screen the player was opened from. */
    public enum PlayerPage {
        GAME, VIDEO, LIVE
    }

    private VideoPlayerController player;

    @Override
    public void superOnCreate(Bundle savedInstanceState) {
        super.superOnCreate(savedInstanceState);
        setContentView(R.layout.b2app_activity_player);
        player = new VideoPlayerController(this, getTaskHost(), getSupportFragmentManager(),
                findViewById(R.id.player_content), true);
        AccessItem item = (AccessItem) getIntent().getSerializableExtra("com.garlavo.btn.intent.extra.EXTRA_VIDEO_PLAY_PROGRAM_ADOBE_RESPONSE");
        AccessibleContent content = item == null ? null : item.getContent();
        if (content == null) {
            finish();
            return;
        }
        if (content instanceof UIGame) {
            player.setGame((UIGame) content);
        }
        player.play(content.generatePPT(this, item.getResourceId(), item.getToken()), content);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.onPause();
        }
    }

    @Override
    public void superOnDestroy() {
        if (player != null) {
            player.release();
        }
        super.superOnDestroy();
    }
}
