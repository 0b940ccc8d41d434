/*
 * Updates the fragment's remaining-count label after each edit of the tweet text.
 */
package com.garlavo.btn2go.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * How many of a tweet's 140 characters are left.
 */
class RemainTextWatcher implements TextWatcher {

    static final int MAX_LENGTH = 140;

    private final GameSocialFragment fragment;

    RemainTextWatcher(GameSocialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The count goes negative past the limit; for example, 145 characters shows -5, and the
        // text itself is not cut.
        fragment.remainText.setText(String.valueOf(MAX_LENGTH - s.length()));
    }
}
