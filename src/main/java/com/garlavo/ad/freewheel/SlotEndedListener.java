package com.garlavo.ad.freewheel;

import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;

/**
 * A pre-roll ended: the next one plays, or the sequence completes.
 */
class SlotEndedListener implements IEventListener {

    private final FWVideoAdView view;

    SlotEndedListener(FWVideoAdView view) {
        this.view = view;
    }

    @Override
    public void run(IEvent event) {
        view.playNextSlot();
    }
}
