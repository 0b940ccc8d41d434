/*
 * A mutable holder of twelve strings: a phone, a six-part address and five card fields (number,
 * holder name, type, expiry month and expiry year). Each field has a plain getter and setter with
 * no checks, so null or empty values pass through unchanged. Expiry month and year are text, not
 * numbers, so any range or format check falls to whoever reads them.
 */
package com.garlavo.btn2go.bean;

import java.io.Serializable;

/**
 * The billing details kept for the account, to prefill the purchase form: phone, address and the
 * card (its number masked).
 */
public class UIBillingInfo implements Serializable {

    /**
     * Fixed so a serialized copy still reads back while the fields stay compatible.
     */
    private static final long serialVersionUID = 8154290372624061233L;

    private String phone;
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String zip;
    private String country;
    /**
     * Stored exactly as given; the setter does no masking, so whatever is set is what getNumber
     * returns.
     */
    private String number;
    private String holderName;
    private String type;
    private String expMonth;
    private String expYear;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExpMonth() {
        return expMonth;
    }

    public void setExpMonth(String expMonth) {
        this.expMonth = expMonth;
    }

    public String getExpYear() {
        return expYear;
    }

    public void setExpYear(String expYear) {
        this.expYear = expYear;
    }
}
