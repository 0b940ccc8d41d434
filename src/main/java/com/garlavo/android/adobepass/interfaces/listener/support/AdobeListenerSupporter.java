package com.garlavo.android.adobepass.interfaces.listener.support;

/**
 * Any listener of an Adobe Pass call; the handler picks the waiting listener by its kind.
 */
public interface AdobeListenerSupporter {
}
