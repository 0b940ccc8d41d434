/*
 * A single back-press hook that returns a boolean to its caller.
 */
package com.garlavo.android.adobepass.interfaces.listener.support;

public interface AdobeOnBackPressSupporter {

    boolean onBackPressed();
}
