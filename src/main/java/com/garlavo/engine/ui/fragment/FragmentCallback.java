package com.garlavo.engine.ui.fragment;

/**
 * A fragment that may take the Back key before its activity does.
 */
public interface FragmentCallback {

    /**
     * @return true when the fragment handled Back (the activity then does nothing)
     */
    boolean handleBackPressed();
}
