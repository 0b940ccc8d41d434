package com.adobe.adobepass.accessenabler.api;

/**
 * Stand-in for the Adobe Pass AccessEnabler SDK (a TV-provider sign-in service, not served here):
 * the SDK's checked exception.
 */
public class AccessEnablerException extends Exception {

    private static final long serialVersionUID = 1L;

    public AccessEnablerException(String message) {
        super(message);
    }

    public AccessEnablerException(String message, Throwable cause) {
        super(message, cause);
    }
}
