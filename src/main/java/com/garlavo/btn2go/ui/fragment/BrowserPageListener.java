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
    public void onPageStarted2() {
        fragment.showLoadingState();
    }

    @Override
    public void onPageFinished2() {
        fragment.showIdleState();
    }
}
