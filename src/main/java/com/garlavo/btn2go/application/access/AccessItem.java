package com.garlavo.btn2go.application.access;

import java.io.Serializable;

/**
 * The outcome of an access check for a content: its access type, whether access was granted, and
 * for a TV provider authorization the requestor, the resource (MRSS) and the short media token the
 * publish point checks.
 */
public class AccessItem implements Serializable {

    private static final long serialVersionUID = 3412775262097845146L;

    private final AccessibleContent.AccessType accessType;
    private AccessibleContent content;
    private boolean granted;
    private boolean purchased;
    private String requestorId;
    private String resourceId;
    private String token;
    private String mvpdDomain;
    private long timeout = -1;

    public AccessItem(AccessibleContent.AccessType accessType) {
        this.accessType = accessType;
        // free content needs no grant
        this.granted = accessType == AccessibleContent.AccessType.FREE;
    }

    public AccessibleContent.AccessType getAccessType() {
        return accessType;
    }

    public AccessibleContent getContent() {
        return content;
    }

    public void setContent(AccessibleContent content) {
        this.content = content;
    }

    public boolean isGranted() {
        return granted;
    }

    public boolean hasAccess() {
        return granted;
    }

    public boolean isAuthorized() {
        return granted;
    }

    public void setGranted(boolean granted) {
        this.granted = granted;
    }

    /**
     * True when a BTN+ sign-in or purchase came back for it.
     */
    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public String getRequestorId() {
        return requestorId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getToken() {
        return token;
    }

    /**
     * The TV provider that authorized it.
     */
    public String getMvpdDomain() {
        return mvpdDomain;
    }

    /**
     * Sets what the TV provider authorization answered.
     */
    public void setAuthorization(String requestorId, String resourceId, String token, String mvpdDomain) {
        this.requestorId = requestorId;
        this.resourceId = resourceId;
        this.token = token;
        this.mvpdDomain = mvpdDomain;
    }

    /**
     * How long a pre-roll before it may run (seconds), -1 for no limit.
     */
    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }
}
