/*
 * Maps the browser fragment's page-load events onto its buttons: a started load shows the loading
 * state and a finished load returns them to idle.
 */
package com.garlavo.btn2go.ui.fragment;

/**
 * The browser's buttons follow its page loads.
 */
class BrowserPageListener implements BrowserFragment.PageLoadListener {

    private final BrowserFragment fragment;

    BrowserPageListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageLoadStarted() {
        fragment.showLoadingState();
    }

    @Override
    public void onPageLoadFinished() {
        fragment.showIdleState();
    }
}
