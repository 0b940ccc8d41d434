/*
 * Serializable price holding currency, amount and a display string, all kept as strings. The
 * amount is not converted to a number here.
 */
package com.garlavo.btn2go.application.nlservices.bean;

import java.io.Serializable;

public class BTNPrice implements Serializable {
    private static final long serialVersionUID = -6610558563520788115L;
    private String currency;
    private String amount;
    private String display;

    public String getCurrency() {
        return currency;
    }

    public String getAmount() {
        return amount;
    }

    public String getDisplay() {
        return display;
    }
}
