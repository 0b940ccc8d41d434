/*
 * Listens to a ShowcaseView and, once it has finished hiding, removes the cast hint view from its
 * parent. All other showcase events are ignored.
 */
package com.garlavo.android.chromecast.ui.widget;

import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;

/**
 * Takes the cast hint off the window once it is hidden.
 */
class ShowcaseEventListener implements OnShowcaseEventListener {

    private final CastShowcaseView view;

    ShowcaseEventListener(CastShowcaseView view) {
        this.view = view;
    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {
    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
        // If the view is already detached, or its parent is not a ViewGroup, nothing happens.
        // Otherwise it is removed from whichever group currently holds it.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {
    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
    }
}
