/*
 * Callback for a back press; returns true when the press was consumed.
 */
package com.garlavo.android.adobepass.ui.fragment;

interface OnBackPressedListener {
    boolean onBackPressed();
}
