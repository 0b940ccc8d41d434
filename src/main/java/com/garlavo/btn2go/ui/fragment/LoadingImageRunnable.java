/*
 * Runs once the loading dialog is shown and starts the logo's frame animation, but only when the
 * image view exists and holds an AnimationDrawable.
 */
package com.garlavo.btn2go.ui.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

/**
 * Starts the loading dialog's logo animation once it is shown.
 */
class LoadingImageRunnable implements Runnable {

    private final LogoLoadingFragment fragment;

    LoadingImageRunnable(LogoLoadingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.loadingImage == null) {
            return;
        }
        Drawable drawable = fragment.loadingImage.getDrawable();
        // Any other drawable type is simply left still, so a logo that is not animated causes no
        // error.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }
}
