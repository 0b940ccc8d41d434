package com.garlavo.btn2go.ui.callback;

import com.garlavo.btn2go.application.access.AccessibleContent;

/**
 * Hears how the content a page plays can be watched.
 */
public interface AccessTypeListener {

    void onAccessTypeChanged(AccessibleContent.AccessType type);
}
