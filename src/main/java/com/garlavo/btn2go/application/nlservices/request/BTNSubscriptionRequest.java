/*
 * Requests the "/service/subscription" method for one SKU given at construction, with isUsePost
 * and isUseHttps both returning false. The reply is read as BTNSubscriptionResponse.
 */
package com.garlavo.btn2go.application.nlservices.request;

import android.text.TextUtils;

import com.garlavo.btn2go.application.nlservices.response.BTNSubscriptionResponse;
import com.garlavo.services.request.NLSAbsRequest;

import java.util.HashMap;
import java.util.Map;

public class BTNSubscriptionRequest extends NLSAbsRequest<BTNSubscriptionResponse> {
    private String sku;

    public BTNSubscriptionRequest(String sku) {
        this.sku = sku;
    }

    @Override
    public boolean isUseHttps() {
        return false;
    }

    @Override
    public boolean isUsePost() {
        return false;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // A null or empty sku from the constructor falls back to "BANNUAL", so the "sku" key is
        // present on every call. format=xml is always added as well.
        params.put("sku", TextUtils.isEmpty(sku) ? "BANNUAL" : sku);
        params.put("format", "xml");
        return params;
    }

    @Override
    public String getMethodName() {
        return "/service/subscription";
    }

    @Override
    public Class<BTNSubscriptionResponse> getResponseClass() {
        return BTNSubscriptionResponse.class;
    }
}
