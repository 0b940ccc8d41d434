/*
 * Holds the account, billing and contact address, card and order fields for a call to the
 * "/secure/register" method, and flattens them into a string parameter map whose reply is read as
 * NLSPurchaseResponse. Callers fill the fields through the setters in any order. getDefaultParams
 * then reads them all at once, so only values set before that call reach the map. A string is
 * included only when non-empty, an int only when it falls in its accepted range, and the list of
 * ids is joined into one string. The device flag is the one value put in on every call.
 */
package com.garlavo.btn2go.application.nlservices.request;

import android.text.TextUtils;

import com.garlavo.services.request.NLSAbsRequest;
import com.garlavo.services.request.NLSPurchaseRequest;
import com.garlavo.services.response.NLSPurchaseResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BTNPurchaseRequest extends NLSAbsRequest<NLSPurchaseResponse> {
    // Account info
    private String username;
    private String password;
    private String email;
    private String firstname;
    private String lastname;
    private String locale;
    /**
     * Date-of-birth parts start at -1, which fails the positive checks in getDefaultParams, so an
     * unset part is left out of the map rather than sent as -1.
     */
    private int dobyear = -1;
    private int dobmonth = -1;
    private int dobdate = -1;
    private String referrer;

    // Contact info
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

    // Payment info
    private String cardnumber;
    /**
     * Card expiry parts use the same -1 sentinel as the birth date. The month, like dobmonth, must
     * also be at most 12 to be sent.
     */
    private int cardexpyear = -1;
    private int cardexpmonth = -1;
    private String cardholder;
    private String cardtype;
    private String cardsc;

    // Other params
    private String optininfo;
    private String optinnews;
    private String sku;
    private String id;
    /**
     * Optional list of ids, sent as a single comma-joined "ids" parameter. Both a null list and an
     * empty list leave the parameter out.
     */
    private ArrayList<String> ids;
    private String promo;
    /**
     * Both renew options start at DEFAULT, and getDefaultParams calls getValue on them directly,
     * so they must stay non-null. Each is sent only when that value is non-empty.
     */
    private NLSPurchaseRequest.RenewType autorenew = NLSPurchaseRequest.RenewType.DEFAULT;
    private NLSPurchaseRequest.RenewType optinrenew = NLSPurchaseRequest.RenewType.DEFAULT;
    /**
     * Defaults to true and, unlike every other field, is always sent, as "true" or "false".
     */
    private boolean device = true;
    private String referurl;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public int getDobyear() {
        return dobyear;
    }

    public void setDobyear(int dobyear) {
        this.dobyear = dobyear;
    }

    public int getDobmonth() {
        return dobmonth;
    }

    public void setDobmonth(int dobmonth) {
        this.dobmonth = dobmonth;
    }

    public int getDobdate() {
        return dobdate;
    }

    public void setDobdate(int dobdate) {
        this.dobdate = dobdate;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getBillingAddress1() {
        return billing_address1;
    }

    public void setBillingAddress1(String billing_address1) {
        this.billing_address1 = billing_address1;
    }

    public String getBillingAddress2() {
        return billing_address2;
    }

    public void setBillingAddress2(String billing_address2) {
        this.billing_address2 = billing_address2;
    }

    public String getBillingCity() {
        return billing_city;
    }

    public void setBillingCity(String billing_city) {
        this.billing_city = billing_city;
    }

    public String getBillingState() {
        return billing_state;
    }

    public void setBillingState(String billing_state) {
        this.billing_state = billing_state;
    }

    public String getBillingZip() {
        return billing_zip;
    }

    public void setBillingZip(String billing_zip) {
        this.billing_zip = billing_zip;
    }

    public String getBillingCountry() {
        return billing_country;
    }

    public void setBillingCountry(String billing_country) {
        this.billing_country = billing_country;
    }

    public String getContactAddress1() {
        return contact_address1;
    }

    public void setContactAddress1(String contact_address1) {
        this.contact_address1 = contact_address1;
    }

    public String getContactAddress2() {
        return contact_address2;
    }

    public void setContactAddress2(String contact_address2) {
        this.contact_address2 = contact_address2;
    }

    public String getContactCity() {
        return contact_city;
    }

    public void setContactCity(String contact_city) {
        this.contact_city = contact_city;
    }

    public String getContactState() {
        return contact_state;
    }

    public void setContactState(String contact_state) {
        this.contact_state = contact_state;
    }

    public String getContactZip() {
        return contact_zip;
    }

    public void setContactZip(String contact_zip) {
        this.contact_zip = contact_zip;
    }

    public String getContactCountry() {
        return contact_country;
    }

    public void setContactCountry(String contact_country) {
        this.contact_country = contact_country;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCardnumber() {
        return cardnumber;
    }

    public void setCardnumber(String cardnumber) {
        this.cardnumber = cardnumber;
    }

    public int getCardexpmonth() {
        return cardexpmonth;
    }

    public void setCardexpmonth(int cardexpmonth) {
        this.cardexpmonth = cardexpmonth;
    }

    public int getCardexpyear() {
        return cardexpyear;
    }

    public void setCardexpyear(int cardexpyear) {
        this.cardexpyear = cardexpyear;
    }

    public String getCardholder() {
        return cardholder;
    }

    public void setCardholder(String cardholder) {
        this.cardholder = cardholder;
    }

    public String getCardtype() {
        return cardtype;
    }

    public void setCardtype(String cardtype) {
        this.cardtype = cardtype;
    }

    public String getCardsc() {
        return cardsc;
    }

    public void setCardsc(String cardsc) {
        this.cardsc = cardsc;
    }

    public String getOptinnews() {
        return optinnews;
    }

    public void setOptinnews(String optinnews) {
        this.optinnews = optinnews;
    }

    public String getOptininfo() {
        return optininfo;
    }

    public void setOptininfo(String optininfo) {
        this.optininfo = optininfo;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<String> getIds() {
        return ids;
    }

    /**
     * Keeps the caller's list itself, so items added to or removed from it later still change the
     * ids sent by the next getDefaultParams call.
     */
    public void setIds(ArrayList<String> ids) {
        this.ids = ids;
    }

    public String getPromo() {
        return promo;
    }

    public void setPromo(String promo) {
        this.promo = promo;
    }

    public NLSPurchaseRequest.RenewType getAutorenew() {
        return autorenew;
    }

    /**
     * Must not be given null, because getDefaultParams calls getValue on this field without
     * checking it first.
     */
    public void setAutorenew(NLSPurchaseRequest.RenewType autorenew) {
        this.autorenew = autorenew;
    }

    public NLSPurchaseRequest.RenewType getOptinrenew() {
        return optinrenew;
    }

    public void setOptinrenew(NLSPurchaseRequest.RenewType optinrenew) {
        this.optinrenew = optinrenew;
    }

    public boolean isDevice() {
        return device;
    }

    public void setDevice(boolean device) {
        this.device = device;
    }

    public String getReferurl() {
        return referurl;
    }

    public void setReferurl(String referurl) {
        this.referurl = referurl;
    }

    @Override
    public Class<NLSPurchaseResponse> getResponseClass() {
        return NLSPurchaseResponse.class;
    }

    @Override
    public String getMethodName() {
        // Method path for this request. The reply body is read as the class returned by
        // getResponseClass.
        return "/secure/register";
    }

    /**
     * Builds a fresh map on each call from the current field values, with keys spelled like the
     * field names. Every optional put is guarded, so a request with nothing set yields device=true
     * plus only what the renew defaults contribute.
     */
    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // TextUtils.isEmpty treats both null and "" as empty, so a string field left null or set
        // to "" is dropped from the map instead of being sent blank.
        if (!TextUtils.isEmpty(username)) params.put("username", username);
        if (!TextUtils.isEmpty(password)) params.put("password", password);
        if (!TextUtils.isEmpty(email)) params.put("email", email);
        if (!TextUtils.isEmpty(firstname)) params.put("firstname", firstname);
        if (!TextUtils.isEmpty(lastname)) params.put("lastname", lastname);
        if (!TextUtils.isEmpty(locale)) params.put("locale", locale);
        // The year is only checked to be positive. Any value above zero is sent as its decimal
        // string, for example 1985 becomes "1985".
        if (dobyear > 0) params.put("dobyear", String.valueOf(dobyear));
        // Month is sent only within 1..12. For example, 12 becomes "12", while 0 or 13 leaves the
        // key out.
        if (dobmonth > 0 && dobmonth <= 12) params.put("dobmonth", String.valueOf(dobmonth));
        // Day is checked against 1..31 on its own, without looking at the month, so dobmonth 2
        // with dobdate 31 sends both values.
        if (dobdate > 0 && dobdate <= 31) params.put("dobdate", String.valueOf(dobdate));
        if (!TextUtils.isEmpty(referrer)) params.put("referrer", referrer);
        if (!TextUtils.isEmpty(billing_address1)) params.put("billing_address1", billing_address1);
        if (!TextUtils.isEmpty(billing_address2)) params.put("billing_address2", billing_address2);
        if (!TextUtils.isEmpty(billing_city)) params.put("billing_city", billing_city);
        if (!TextUtils.isEmpty(billing_state)) params.put("billing_state", billing_state);
        if (!TextUtils.isEmpty(billing_zip)) params.put("billing_zip", billing_zip);
        if (!TextUtils.isEmpty(billing_country)) params.put("billing_country", billing_country);
        if (!TextUtils.isEmpty(contact_address1)) params.put("contact_address1", contact_address1);
        if (!TextUtils.isEmpty(contact_address2)) params.put("contact_address2", contact_address2);
        if (!TextUtils.isEmpty(contact_city)) params.put("contact_city", contact_city);
        if (!TextUtils.isEmpty(contact_state)) params.put("contact_state", contact_state);
        if (!TextUtils.isEmpty(contact_zip)) params.put("contact_zip", contact_zip);
        if (!TextUtils.isEmpty(contact_country)) params.put("contact_country", contact_country);
        if (!TextUtils.isEmpty(phone)) params.put("phone", phone);
        if (!TextUtils.isEmpty(cardnumber)) params.put("cardnumber", cardnumber);
        // Expiry year, like dobyear, is sent whenever it is positive, and it passes unchanged in
        // whatever digit count the caller used.
        if (cardexpyear > 0) params.put("cardexpyear", String.valueOf(cardexpyear));
        if (cardexpmonth > 0 && cardexpmonth <= 12)
            params.put("cardexpmonth", String.valueOf(cardexpmonth));
        if (!TextUtils.isEmpty(cardholder)) params.put("cardholder", cardholder);
        if (!TextUtils.isEmpty(cardtype)) params.put("cardtype", cardtype);
        if (!TextUtils.isEmpty(cardsc)) params.put("cardsc", cardsc);
        if (!TextUtils.isEmpty(optinnews)) params.put("optinnews", optinnews);
        if (!TextUtils.isEmpty(optininfo)) params.put("optininfo", optininfo);
        if (!TextUtils.isEmpty(sku)) params.put("sku", sku);
        if (!TextUtils.isEmpty(id)) params.put("id", id);

        // The list is joined with a comma after every element, including the last, so ids
        // ["a","b"] yields "a,b,". A null element is appended as the text "null" by StringBuilder.
        if (ids != null && !ids.isEmpty()) {
            StringBuilder idsStb = new StringBuilder();
            for (String s : ids) {
                idsStb.append(s).append(",");
            }

            params.put("ids", idsStb.toString());
        }

        if (!TextUtils.isEmpty(promo)) params.put("promo", promo);
        if (!TextUtils.isEmpty(autorenew.getValue()))
            params.put("autorenew", autorenew.getValue());
        if (!TextUtils.isEmpty(optinrenew.getValue()))
            params.put("optinrenew", optinrenew.getValue());
        // Put without a guard, so "device" is present in every map this method returns.
        params.put("device", String.valueOf(device));
        if (!TextUtils.isEmpty(referurl)) params.put("referurl", referurl);
        return params;
    }
}
