package com.garlavo.btn2go.ui.callback;

import com.garlavo.ad.freewheel.AdParams;

/**
 * A screen with a display ad slot that its pages fill.
 */
public interface AdHost {

    void showAd(AdParams params);
}
