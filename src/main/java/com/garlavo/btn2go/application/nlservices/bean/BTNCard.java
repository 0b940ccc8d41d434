/*
 * Serializable holder for a card's number, holder name, type and expiry month and year, all kept
 * as strings and exposed read-only through getters.
 */
package com.garlavo.btn2go.application.nlservices.bean;

import java.io.Serializable;

public class BTNCard implements Serializable {
    private static final long serialVersionUID = 1135062060869051091L;
    private String number;
    private String holderName;
    private String type;
    /**
     * Expiry month and year are separate strings; this class does no format or range check on
     * them.
     */
    private String expMonth;
    private String expYear;

    public String getNumber() {
        return number;
    }

    public String getHolderName() {
        return holderName;
    }

    public String getType() {
        return type;
    }

    public String getExpMonth() {
        return expMonth;
    }

    public String getExpYear() {
        return expYear;
    }
}
