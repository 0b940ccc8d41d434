/*
 * A read-only record of one subscription: name, SKU, start and end dates as unparsed text, and an
 * active flag. It has getters only, so its values come from direct field filling; unfilled fields
 * stay null or false.
 */
package com.garlavo.btn2go.bean;

import java.io.Serializable;

/**
 * A subscription of the signed-in account; filled by NLSParseUtil from an "item" element.
 */
public class UISubscription implements Serializable {

    private static final long serialVersionUID = 1873361624553311962L;

    private String name;
    private String sku;
    private String startDate;
    private String endDate;
    private boolean active;

    public String getName() {
        return name;
    }

    public String getSku() {
        return sku;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public boolean isActive() {
        return active;
    }
}
