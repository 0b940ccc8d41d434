/*
 * Extends the display ad view with a transparent overlay view whose clicks go to an
 * OverlayClickListener bound to this view. Every constructor builds the overlay, but it is
 * attached only when updateCloseButton runs and the dispatcher's overlay flag allows it.
 * Request-completed ad events are handed to a runnable posted to this view's message queue, and
 * other event codes are ignored.
 */
package com.garlavo.btn2go.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.garlavo.ad.freewheel.AdState;
import com.garlavo.ad.freewheel.FWDisplayAdView;
import com.garlavo.btn2go.application.access.ActivityResultDispatcher;

public class BTNFWDisplayAdView extends FWDisplayAdView {

    View overlayView;
    private boolean clickable = true;

    public BTNFWDisplayAdView(Context context) {
        super(context);
        setupOverlay(context);

    }

    public BTNFWDisplayAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupOverlay(context);
    }

    public BTNFWDisplayAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupOverlay(context);
    }

    private void setupOverlay(Context context) {
        overlayView = new View(context);
        overlayView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // Zero-by-zero relative layout params, so the overlay takes no room from these params
        // alone.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
        overlayView.setLayoutParams(params);
        overlayView.setOnClickListener(new OverlayClickListener(this));
    }

    public void updateCloseButton() {
        // Removing first keeps repeated calls from adding the overlay twice; when overlays are
        // disabled the call only detaches it.
        removeView(overlayView);
        if (!ActivityResultDispatcher.isOverlayDisabled()) {
            addView(overlayView);
        }
    }

    @Override
    protected void onAdEvent(AdState eventCode, Object data) {
        switch (eventCode) {
            case REQUEST_COMPLETED:
                // Posting moves the work out of the event callback and onto the UI thread's queue.
                post(new RequestCompletedRunnable(this, data));
                break;
        }
    }

    public void restartAd() {
        release();
    }
}
