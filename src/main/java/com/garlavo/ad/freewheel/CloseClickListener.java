package com.garlavo.ad.freewheel;

import android.view.View;

/**
 * The close button hides the display ad and drops its request.
 */
class CloseClickListener implements View.OnClickListener {

    private final FWDisplayAdView view;

    CloseClickListener(FWDisplayAdView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.setVisibility(View.GONE);
        view.release();
    }
}
