package com.garlavo.btn2go.ui.widget;

import android.view.View;

/**
 * The retry button of a loading layout: tells its retry listener.
 */
class RetryClickListener implements View.OnClickListener {

    private final LoadingLayout layout;

    RetryClickListener(LoadingLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.retryListener != null) {
            layout.retryListener.onRetry(layout);
        }
    }
}
