package com.adobe.adobepass.accessenabler.models;

import java.io.Serializable;

/**
 * Stand-in for the Adobe Pass AccessEnabler SDK (a TV-provider sign-in service, not served here):
 * the key of a metadata request.
 */
public class MetadataKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int key;

    public MetadataKey(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
