package com.garlavo.android.adobepass.interfaces.listener.support;

/**
 * A listener of a call that can end in a sign-in error (a login or the login-status check).
 */
public interface AdobeLoginErrorSupporter extends AdobeListenerSupporter {
}
