package com.garlavo.ad.freewheel;

import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;

/**
 * A click on a pre-roll opens the advertiser's page: the pre-roll pauses until resumed.
 */
class ClickListener implements IEventListener {

    private final FWVideoAdView view;

    ClickListener(FWVideoAdView view) {
        this.view = view;
    }

    @Override
    public void run(IEvent event) {
        view.pause();
    }
}
