/*
 * Read-only value and label pair. The shown code never assigns either field, so both are null
 * unless set by other means.
 */
package com.garlavo.btn2go.bean;

import java.io.Serializable;

public class UIValueLabel implements Serializable {

    private static final long serialVersionUID = -8449762737036967791L;

    /** label value*/
    private String value;
    /** label*/
    private String label;

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
