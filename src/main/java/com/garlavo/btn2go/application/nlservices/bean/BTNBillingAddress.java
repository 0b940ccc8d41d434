/*
 * Six address strings with getters only and no setters, so their values come from whatever fills
 * the fields directly. Any field left unfilled stays null.
 */
package com.garlavo.btn2go.application.nlservices.bean;

import java.io.Serializable;

/**
 * The billing address kept for the account; filled by NLSParseUtil.
 */
public class BTNBillingAddress implements Serializable {
    /**
     * Fixed so a serialized copy still reads back while the field set stays compatible.
     */
    private static final long serialVersionUID = 3309546460771590218L;
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String zip;
    private String country;

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZip() {
        return zip;
    }

    public String getCountry() {
        return country;
    }
}
