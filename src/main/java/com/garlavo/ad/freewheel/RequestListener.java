package com.garlavo.ad.freewheel;

import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;

/**
 * The end of a pre-roll request: on success the view is PREPARED and plays its pre-rolls, else it
 * FAILS and resets.
 */
class RequestListener implements IEventListener {

    private final FWVideoAdView view;

    RequestListener(FWVideoAdView view) {
        this.view = view;
    }

    @Override
    public void run(IEvent event) {
        if (view.adContext == null) {
            return;
        }
        if ("true".equals(String.valueOf(event.getData().get(view.constants.INFO_KEY_SUCCESS())))) {
            view.onAdEvent(AdState.PREPARED);
            view.playPrerolls();
        } else {
            view.onAdEvent(AdState.FAILS);
            view.reset();
        }
    }
}
