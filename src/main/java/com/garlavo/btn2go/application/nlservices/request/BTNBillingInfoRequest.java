/*
 * Describes the billing-info call to the shared NLSAbsRequest machinery. Each override supplies
 * one setting: HTTPS, GET, the path, the format parameter and the class the reply is parsed into.
 */
package com.garlavo.btn2go.application.nlservices.request;

import com.garlavo.btn2go.application.nlservices.response.BTNBillingInfoResponse;
import com.garlavo.services.request.NLSAbsRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * GET over HTTPS to "/account/billinginfo": the signed-in account's saved card and billing
 * address, as BTNBillingInfoResponse.
 */
public class BTNBillingInfoRequest extends NLSAbsRequest<BTNBillingInfoResponse> {

    @Override
    public boolean isUseHttps() {
        return true;
    }

    @Override
    public boolean isUsePost() {
        return false;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        // A new map on each call, so changing one returned map does not affect the next.
        Map<String, String> params = new HashMap<>();
        params.put("format", "xml");
        return params;
    }

    @Override
    public String getMethodName() {
        return "/account/billinginfo";
    }

    @Override
    public Class<BTNBillingInfoResponse> getResponseClass() {
        return BTNBillingInfoResponse.class;
    }
}
