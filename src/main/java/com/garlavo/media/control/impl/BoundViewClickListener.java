package com.garlavo.media.control.impl;

import android.view.View;

/**
 * Hands clicks on bound views to the controller's onClickBoundView.
 */
class BoundViewClickListener implements View.OnClickListener {

    private final CommonVideoController controller;

    BoundViewClickListener(CommonVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        controller.onClickBoundView(view);
    }
}
