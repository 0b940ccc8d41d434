/*
 * Builds the purchase call for one SKU on top of NLSAbsRegisterRequest, whose parameter map it
 * extends rather than replaces. validate only requires a non-empty sku. The other fields are
 * optional and are added when set. device is always sent, and the renewal choices are sent only
 * when they are not DEFAULT. The response is parsed as NLSPurchaseResponse.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.services.NLSValidateException;
import com.garlavo.services.response.NLSPurchaseResponse;

import java.util.ArrayList;
import java.util.Map;

public class NLSPurchaseRequest extends NLSAbsRegisterRequest<NLSPurchaseResponse> {

    /**
     * DEFAULT maps to the empty string, which getDefaultParams treats as do not send; ENABLE and
     * DISABLE send true and false.
     */
    public static enum RenewType {
        ENABLE("true"), DISABLE("false"), DEFAULT("");

        private String value;
        RenewType(String value){
            this.value = value;
        }
        public String getValue() {
            return value;
        }
    }

    private String sku;
    private String id;
    private ArrayList<String> ids;
    private String promo;
    private RenewType autorenew = RenewType.DEFAULT;
    private RenewType optinrenew = RenewType.DEFAULT;
    /**
     * Defaults to true and is always sent, as the string true or false.
     */
    private boolean device = true;
    private String referurl;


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

    public void setIds(ArrayList<String> ids) {
        this.ids = ids;
    }

    public String getPromo() {
        return promo;
    }

    public void setPromo(String promo) {
        this.promo = promo;
    }

    public RenewType getAutorenew() {
        return autorenew;
    }

    public void setAutorenew(RenewType autorenew) {
        this.autorenew = autorenew;
    }

    public RenewType getOptinrenew() {
        return optinrenew;
    }

    public void setOptinrenew(RenewType optinrenew) {
        this.optinrenew = optinrenew;
    }

    public boolean isDevice() {return device;}

    public void setDevice(boolean device) {this.device = device;}

    public String getReferurl() {return referurl;}

    public void setReferurl(String referurl) {this.referurl = referurl;}

    @Override
    public void validate() throws NLSValidateException {
        if (TextUtils.isEmpty(sku)) {
            throw new NLSValidateException("SKU must not be empty");
        }
    }

    @Override
    public Class<NLSPurchaseResponse> getResponseClass() {
        return NLSPurchaseResponse.class;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        // Starts from the base class map so its parameters stay; a key put below replaces a base
        // one with the same name.
        Map<String, String> params = super.getDefaultParams();
        // sku is put without an emptiness check; validate is what rejects an empty one.
        params.put("sku", sku);
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        if (ids != null && !ids.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            // Each id is followed by a comma, so [a, b] is sent as a,b, with a trailing comma.
            for (String item : ids) {
                sb.append(item).append(",");
            }
            params.put("ids", sb.toString());
        }
        if (!TextUtils.isEmpty(promo)) {
            params.put("promo", promo);
        }
        if (!TextUtils.isEmpty(autorenew.getValue())) {
            params.put("autorenew", autorenew.getValue());
        }
        if (!TextUtils.isEmpty(optinrenew.getValue())) {
            params.put("optinrenew", optinrenew.getValue());
        }
        params.put("device", String.valueOf(device));
        if (!TextUtils.isEmpty(referurl)) {
            params.put("referurl", referurl);
        }
        return params;
    }
}
