package com.garlavo.btn2go.ui.common;

import com.garlavo.btn2go.application.access.AccessibleContent;

/**
 * A screen that shows how the selected content can be watched.
 */
public interface AccessTypeHandler {

    void updateAccessType(AccessibleContent.AccessType type);
}
