package com.garlavo.btn2go.application.nlservices.bean;

import java.io.Serializable;

/**
 * A BTN+ package on offer (a pass for a period, of the conference or of one school); filled by
 * NLSParseUtil from the "item" or "purchasableItem" elements.
 */
public class BTNPurchasableItem implements Serializable {
    private static final long serialVersionUID = 6170279823615004329L;
    private int id;
    private String sku;
    private String name;
    private String description;
    private String group;
    private String period;
    private BTNPrice price;

    public int getId() {
        return id;
    }

    public String getSku() {
        return sku;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getGroup() {
        return group;
    }

    public String getPeriod() {
        return period;
    }

    public BTNPrice getPrice() {
        return price;
    }
}
