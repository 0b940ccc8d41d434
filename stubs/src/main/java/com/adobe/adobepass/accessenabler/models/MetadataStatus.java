package com.adobe.adobepass.accessenabler.models;

import java.io.Serializable;

/**
 * Stand-in for the Adobe Pass AccessEnabler SDK (a TV-provider sign-in service, not served here):
 * the answer to a metadata request.
 */
public class MetadataStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    public MetadataStatus(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
