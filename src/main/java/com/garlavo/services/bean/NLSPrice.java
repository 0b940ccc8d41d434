package com.garlavo.services.bean;

import java.io.Serializable;

/**
 * Price of a program product; filled by NLSParseUtil (tags as in the app's BTNPrice).
 */
public class NLSPrice implements Serializable {

    private static final long serialVersionUID = 2040316620941757437L;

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
