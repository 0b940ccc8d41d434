/*
 * Ends the tutorial on a skip tap. A registered done listener takes over; otherwise the fragment
 * dismisses itself, but only when it has a dialog.
 */
package com.garlavo.btn2go.ui.fragment;

import android.view.View;

/**
 * Skips (or, on the last page, ends) the tutorial.
 */
class TutorialSkipClickListener implements View.OnClickListener {

    private final TutorialFragment fragment;

    TutorialSkipClickListener(TutorialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.doneListener != null) {
            fragment.doneListener.onTutorialDone();
        } else if (fragment.getDialog() != null) {
            fragment.dismiss();
        }
    }
}
