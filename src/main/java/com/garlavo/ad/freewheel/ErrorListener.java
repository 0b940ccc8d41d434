/*
 * On a pre-roll error event, moves the video ad view on to its next slot, the same step taken when
 * a slot ends.
 */
package com.garlavo.ad.freewheel;

import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;

/**
 * A pre-roll that cannot play is skipped.
 */
class ErrorListener implements IEventListener {

    private final FWVideoAdView view;

    ErrorListener(FWVideoAdView view) {
        this.view = view;
    }

    @Override
    public void run(IEvent event) {
        view.playNextSlot();
    }
}
