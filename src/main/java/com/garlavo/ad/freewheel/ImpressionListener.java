package com.garlavo.ad.freewheel;

import android.view.Gravity;
import android.widget.FrameLayout;

import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;

/**
 * A pre-roll is shown: the countdown of the remaining ad time appears in the top right corner and
 * counts down each second.
 */
class ImpressionListener implements IEventListener {

    private final FWVideoAdView view;

    ImpressionListener(FWVideoAdView view) {
        this.view = view;
    }

    @Override
    public void run(IEvent event) {
        if (view.countdownView.getParent() == null) {
            view.addView(view.countdownView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        }
        view.handler.removeCallbacks(view.durationTask);
        view.handler.post(view.durationTask);
    }
}
