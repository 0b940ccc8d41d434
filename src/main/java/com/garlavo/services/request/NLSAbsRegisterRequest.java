package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.services.NLSResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Registration request sent to "/secure/register". It inherits HTTPS and POST from NLSAbsRequest;
 * subclasses fix the response type T.
 */
abstract class NLSAbsRegisterRequest<T extends NLSResponse> extends NLSAbsRequest<T> {

    /**
     * Apart from username and password, every String field is sent only when non-empty. Null and
     * "" both mean the key is left out of the request.
     */
    private String username;
    private String password;
    private String email;
    private String firstname;
    private String lastname;
    private String locale;
    /**
     * -1 marks the date-of-birth parts as unset. getDefaultParams sends dobyear only when above
     * zero, dobmonth only in 1..12 and dobdate only in 1..31, so -1 is never sent.
     */
    private int dobyear = -1;
    private int dobmonth = -1;
    private int dobdate = -1;
    private String referrer;
    private String billing_address1;
    private String billing_address2;
    private String billing_city;
    private String billing_state;
    private String billing_zip;
    private String billing_country;
    private String contact_address1;
    private String contact_address2;
    private String contact_city;
    private String contact_state;
    private String contact_zip;
    private String contact_country;
    private String phone;
    private String cardnumber;
    /**
     * Same -1 "unset" rule for card expiry: cardexpmonth goes out only in 1..12, cardexpyear only
     * when above zero.
     */
    private int cardexpmonth = -1;
    private int cardexpyear = -1;
    private String cardholder;
    private String cardtype;
    private String cardsc;
    private String optinnews;
    private String optininfo;

    /**
     * Gets username
     *
     * @return username
     */
    public String getUsername() {
        return username;
    }

    /**
     * Sets username
     *
     * @param username username
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Gets password.
     *
     * @return password
     */
    public String getPassword() {
        return password;
    }

    /**
     * Sets password.
     *
     * @param password password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Gets email
     *
     * @return email
     */
    public String getEmail() {
        return email;
    }

    /**
     * Sets email
     *
     * @param email email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Gets firstname
     *
     * @return firstname
     */
    public String getFirstname() {
        return firstname;
    }

    /**
     * Sets firstname
     *
     * @param firstname firstname
     */
    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    /**
     * Gets lastname
     *
     * @return lastname
     */
    public String getLastname() {
        return lastname;
    }

    /**
     * Sets lastname
     *
     * @param lastname lastname
     */
    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    /**
     * Gets locale
     *
     * @return locale
     */
    public String getLocale() {
        return locale;
    }

    /**
     * Sets locale
     *
     * @param locale locale
     */
    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * Gets dobyear
     *
     * @return dobyear
     */
    public int getDobyear() {
        return dobyear;
    }

    /**
     * Sets dobyear
     *
     * @param dobyear dobyear
     */
    public void setDobyear(int dobyear) {
        // Any value of zero or below is stored but not sent. No upper bound is checked.
        this.dobyear = dobyear;
    }

    /**
     * Gets dobmonth
     *
     * @return dobmonth
     */
    public int getDobmonth() {
        return dobmonth;
    }

    /**
     * Sets dobmonth
     * Value Range: 1 ~ 12
     *
     * @param dobmonth dobmonth
     */
    public void setDobmonth(int dobmonth) {
        // Out-of-range values are stored as given and dropped silently when parameters are built.
        // For example, 0 or 13 sends no dobmonth key at all.
        this.dobmonth = dobmonth;
    }

    /**
     * Gets dobdate
     *
     * @return dobdate
     */
    public int getDobdate() {
        return dobdate;
    }

    /**
     * Sets dobdate
     * Value Range: 1 ~ 31
     *
     * @param dobdate dobdate
     */
    public void setDobdate(int dobdate) {
        // Only the 1..31 range is checked, independent of dobmonth. A value like 32 is stored but
        // not sent.
        this.dobdate = dobdate;
    }

    /**
     * Gets referrer
     *
     * @return referrer
     */
    public String getReferrer() {
        return referrer;
    }

    /**
     * Sets referrer
     *
     * @param referrer referrer
     */
    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    /**
     * Gets Billing Address Line 1
     *
     * @return address
     */
    public String getBillingAddress1() {
        return billing_address1;
    }

    /**
     * Sets Billing Address Line 1
     *
     * @param address address
     */
    public void setBillingAddress1(String address) {
        this.billing_address1 = address;
    }

    /**
     * Gets Billing Address Line 2
     *
     * @return address
     */
    public String getBillingAddress2() {
        return billing_address2;
    }

    /**
     * Sets Billing Address Line 2
     *
     * @param address address
     */
    public void setBillingAddress2(String address) {
        this.billing_address2 = address;
    }

    /**
     * Gets Billing City
     *
     * @return city
     */
    public String getBillingCity() {
        return billing_city;
    }

    /**
     * Sets Billing City
     *
     * @param city city
     */
    public void setBillingCity(String city) {
        this.billing_city = city;
    }

    /**
     * Gets Billing State/Province
     *
     * @return province
     */
    public String getBillingState() {
        return billing_state;
    }

    /**
     * Sets Billing State/Province
     *
     * @param province province
     */
    public void setBillingState(String province) {
        this.billing_state = province;
    }

    /**
     * Gets Billing ZIP/Postal Code
     *
     * @return postal code
     */
    public String getBillingZip() {
        return billing_zip;
    }

    /**
     * Sets Billing ZIP/Postal Code
     *
     * @param postal postal code
     */
    public void setBillingZip(String postal) {
        this.billing_zip = postal;
    }

    /**
     * Gets Billing Country Code
     *
     * @return country
     */
    public String getBillingCountry() {
        return billing_country;
    }

    /**
     * Sets Billing Country Code
     *
     * @param country country
     */
    public void setBillingCountry(String country) {
        this.billing_country = country;
    }

    /**
     * Gets Contact Address Line 1
     *
     * @return address
     */
    public String getContactAddress1() {
        return contact_address1;
    }

    /**
     * Sets Contact Address Line 1
     *
     * @param address address
     */
    public void setContactAddress1(String address) {
        this.contact_address1 = address;
    }

    /**
     * Gets Contact Address Line 2
     *
     * @return address
     */
    public String getContactAddress2() {
        return contact_address2;
    }

    /**
     * Sets Contact Address Line 2
     *
     * @param address address
     */
    public void setContactAddress2(String address) {
        this.contact_address2 = address;
    }

    /**
     * Gets Contact City
     *
     * @return city
     */
    public String getContactCity() {
        return contact_city;
    }

    /**
     * Sets Contact City
     *
     * @param city city
     */
    public void setContactCity(String city) {
        this.contact_city = city;
    }

    /**
     * Gets Contact State/Province
     *
     * @return province
     */
    public String getContactState() {
        return contact_state;
    }

    /**
     * Sets Contact State/Province
     *
     * @param province province
     */
    public void setContactState(String province) {
        this.contact_state = province;
    }

    /**
     * Gets Contact ZIP/Postal Code
     *
     * @return postal code
     */
    public String getContactZip() {
        return contact_zip;
    }

    /**
     * Sets Contact ZIP/Postal Code
     *
     * @param postal postal code
     */
    public void setContactZip(String postal) {
        this.contact_zip = postal;
    }

    /**
     * Gets Contact Country Code
     *
     * @return country
     */
    public String getContactCountry() {
        return contact_country;
    }

    /**
     * Sets Contact Country Code
     *
     * @param country country
     */
    public void setContactCountry(String country) {
        this.contact_country = country;
    }

    /**
     * Gets phone
     *
     * @return phone
     */
    public String getPhone() {
        return phone;
    }

    /**
     * Sets phone
     *
     * @param phone phone
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }


    /**
     * Gets Card Number
     *
     * @return card number
     */
    public String getCardnumber() {
        return cardnumber;
    }

    /**
     * Sets Card Number
     *
     * @param number card number
     */
    public void setCardnumber(String number) {
        this.cardnumber = number;
    }

    /**
     * Gets Expire Month
     *
     * @return month
     */
    public int getCardexpmonth() {
        return cardexpmonth;
    }

    /**
     * Sets Expire Month
     * Value Range: 1 ~ 12
     *
     * @param month month
     */
    public void setCardexpmonth(int month) {
        // Stored as given. Values outside 1..12 are left out of the request without an error.
        this.cardexpmonth = month;
    }

    /**
     * Gets Expire Year
     *
     * @return year
     */
    public int getCardexpyear() {
        return cardexpyear;
    }

    /**
     * Sets Expire Year
     *
     * @param year year
     */
    public void setCardexpyear(int year) {
        // Sent through String.valueOf with no padding or width rule, so 2029 goes out as "2029"
        // and 29 as "29". Zero or below is not sent.
        this.cardexpyear = year;
    }


    /**
     * Gets Card Holder
     *
     * @return cardholder
     */
    public String getCardholder() {
        return cardholder;
    }

    /**
     * Sets Card Holder
     *
     * @param holder cardholder
     */
    public void setCardholder(String holder) {
        this.cardholder = holder;
    }


    /**
     * Gets Card Type
     *
     * @return cardtype
     */
    public String getCardtype() {
        return cardtype;
    }

    /**
     * Sets Card Type
     *
     * @param type cardtype
     */
    public void setCardtype(String type) {
        this.cardtype = type;
    }

    /**
     * Gets Card Security Code
     *
     * @return card security code
     */
    public String getCardsc() {
        return cardsc;
    }

    /**
     * Sets Card Security Code
     *
     * @param cardsc card security code
     */
    public void setCardsc(String cardsc) {
        this.cardsc = cardsc;
    }


    /**
     * Gets news opt-in
     *
     * @return optinnews
     */
    public String getOptinnews() {
        return optinnews;
    }

    /**
     * Sets news opt-in
     *
     * @param optin optinnews
     */
    public void setOptinnews(String optin) {
        this.optinnews = optin;
    }


    /**
     * Gets info opt-in
     *
     * @return optininfo
     */
    public String getOptininfo() {
        return optininfo;
    }

    /**
     * Sets info opt-in
     *
     * @param optin optininfo
     */
    public void setOptininfo(String optin) {
        this.optininfo = optin;
    }


    /* (non-Javadoc)
     * @see com.garlavo.services.NLSRequest#getMethodName()
     */
    @Override
    public String getMethodName() {
        // Only the path is given here; the scheme follows isUseHttps, which this class inherits as
        // true.
        return "/secure/register";
    }

    /* (non-Javadoc)
     * @see com.garlavo.services.request.NLSAbsRequest#getDefaultParams()
     */
    @Override
    public Map<String, String> getDefaultParams() {
        // A new map is built on every call, so a field cleared since the last call is not carried
        // over.
        Map<String, String> params = new HashMap<>();

        // These two are put unconditionally, unlike the fields below. When username or password is
        // null, HashMap still holds the key with a null value.
        params.put("username", username);
        params.put("password", password);

        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }

        if (!TextUtils.isEmpty(firstname)) {
            params.put("firstname", firstname);
        }

        if (!TextUtils.isEmpty(lastname)) {
            params.put("lastname", lastname);
        }

        if (!TextUtils.isEmpty(locale)) {
            params.put("locale", locale);
        }

        // Whole numbers are sent as decimal text, e.g. dobyear 1990 becomes "1990".
        if (dobyear > 0) {
            params.put("dobyear", String.valueOf(dobyear));
        }

        if (dobmonth > 0 && dobmonth <= 12) {
            params.put("dobmonth", String.valueOf(dobmonth));
        }

        if (dobdate > 0 && dobdate <= 31) {
            params.put("dobdate", String.valueOf(dobdate));
        }

        if (!TextUtils.isEmpty(referrer)) {
            params.put("referrer", referrer);
        }


        if (!TextUtils.isEmpty(billing_address1)) {
            params.put("billing_address1", billing_address1);
        }

        if (!TextUtils.isEmpty(billing_address2)) {
            params.put("billing_address2", billing_address2);
        }

        if (!TextUtils.isEmpty(billing_city)) {
            params.put("billing_city", billing_city);
        }
        if (!TextUtils.isEmpty(billing_state)) {
            params.put("billing_state", billing_state);
        }

        if (!TextUtils.isEmpty(billing_zip)) {
            params.put("billing_zip", billing_zip);
        }

        if (!TextUtils.isEmpty(billing_country)) {
            params.put("billing_country", billing_country);
        }

        if (!TextUtils.isEmpty(contact_address1)) {
            params.put("contact_address1", contact_address1);
        }

        if (!TextUtils.isEmpty(contact_address2)) {
            params.put("contact_address2", contact_address2);
        }

        if (!TextUtils.isEmpty(contact_city)) {
            params.put("contact_city", contact_city);
        }
        if (!TextUtils.isEmpty(contact_state)) {
            params.put("contact_state", contact_state);
        }

        if (!TextUtils.isEmpty(contact_zip)) {
            params.put("contact_zip", contact_zip);
        }

        if (!TextUtils.isEmpty(contact_country)) {
            params.put("contact_country", contact_country);
        }

        if (!TextUtils.isEmpty(phone)) {
            params.put("phone", phone);
        }

        // Each card field is checked on its own, so any subset may be sent. Nothing here requires
        // number, expiry and security code to appear together.
        if (!TextUtils.isEmpty(cardnumber)) {
            params.put("cardnumber", cardnumber);
        }

        if (cardexpyear > 0) {
            params.put("cardexpyear", String.valueOf(cardexpyear));
        }

        if (cardexpmonth > 0 && cardexpmonth <= 12) {
            params.put("cardexpmonth", String.valueOf(cardexpmonth));
        }

        if (!TextUtils.isEmpty(cardholder)) {
            params.put("cardholder", cardholder);
        }

        if (!TextUtils.isEmpty(cardtype)) {
            params.put("cardtype", cardtype);
        }

        if (!TextUtils.isEmpty(cardsc)) {
            params.put("cardsc", cardsc);
        }

        // Opt-in values are passed through as the caller's strings. No boolean conversion or
        // allowed-value check is done.
        if (!TextUtils.isEmpty(optinnews)) {
            params.put("optinnews", optinnews);
        }

        if (!TextUtils.isEmpty(optininfo)) {
            params.put("optininfo", optininfo);
        }

        return params;
    }
}
