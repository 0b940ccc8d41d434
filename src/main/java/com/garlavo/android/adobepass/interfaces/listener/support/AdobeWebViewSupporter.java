package com.garlavo.android.adobepass.interfaces.listener.support;

/**
 * A listener of a call that goes through the provider's web pages (login, logout); AdobePassWebViewClient reports to it.
 */
public interface AdobeWebViewSupporter extends AdobeListenerSupporter {
}
