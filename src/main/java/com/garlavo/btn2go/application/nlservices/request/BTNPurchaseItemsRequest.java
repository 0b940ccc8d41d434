/*
 * Request for /packages filtered by a type string, sent as type along with format=xml, with
 * BTNPurchaseItemsResponse as the reply type.
 */
package com.garlavo.btn2go.application.nlservices.request;

import android.text.TextUtils;

import com.garlavo.btn2go.application.nlservices.response.BTNPurchaseItemsResponse;
import com.garlavo.services.NLSValidateException;
import com.garlavo.services.request.NLSContentRequest;

import java.util.HashMap;
import java.util.Map;

public class BTNPurchaseItemsRequest extends NLSContentRequest<BTNPurchaseItemsResponse> {
    private String type;

    /**
     * Chains to the one-argument constructor with "0", so a default request has a non-empty type
     * and passes validate.
     */
    public BTNPurchaseItemsRequest() {
        this("0");
    }

    public BTNPurchaseItemsRequest(String type) {
        this.type = type;
    }

    @Override
    public void validate() throws NLSValidateException {
        // Null or "" throws NLSValidateException before type would be put into the parameter map,
        // while any non-empty string, such as "0", passes.
        if (TextUtils.isEmpty(type)) {
            throw new NLSValidateException("Type must not be empty");
        }
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("format", "xml");
        return params;
    }

    @Override
    public String getMethodName() {
        return "/packages";
    }

    @Override
    public Class<BTNPurchaseItemsResponse> getResponseClass() {
        return BTNPurchaseItemsResponse.class;
    }
}
