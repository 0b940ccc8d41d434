package com.garlavo.btn2go.application.access;

import java.io.Serializable;

/**
 * What a screen asks the access screens (TV provider sign-in, BTN+ sign-in) for: access to one
 * content. It travels with their intents and comes back with their result.
 */
public final class AccessRequest implements Serializable {

    private static final long serialVersionUID = -6826001993566209215L;

    private final AccessibleContent content;

    private AccessRequest(AccessibleContent content) {
        this.content = content;
    }

    public static AccessRequest create(AccessibleContent content) {
        return new AccessRequest(content);
    }

    public AccessibleContent getContent() {
        return content;
    }
}
