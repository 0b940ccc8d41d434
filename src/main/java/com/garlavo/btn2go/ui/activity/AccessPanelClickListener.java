package com.garlavo.btn2go.ui.activity;

import android.view.View;

/**
 * The access panel of the phone game screen: a tap opens the game (plays it or asks for access).
 */
class AccessPanelClickListener implements View.OnClickListener {

    private final GameDetailActivity activity;

    AccessPanelClickListener(GameDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openGame();
    }
}
