package com.garlavo.ad.freewheel;

import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;

/**
 * The end of a display ad request: on success the close button is set up and the view reports
 * REQUEST_COMPLETED with the event, else FAILS.
 */
class ViewAdListener implements IEventListener {

    private final FWDisplayAdView view;

    ViewAdListener(FWDisplayAdView view) {
        this.view = view;
    }

    @Override
    public void run(IEvent event) {
        if (view.adContext == null) {
            return;
        }
        if ("true".equals(String.valueOf(event.getData().get(view.adContext.getConstants().INFO_KEY_SUCCESS())))) {
            view.updateCloseButton();
            view.onAdEvent(AdState.REQUEST_COMPLETED, event);
        } else {
            view.onAdEvent(AdState.FAILS, event);
        }
    }
}
