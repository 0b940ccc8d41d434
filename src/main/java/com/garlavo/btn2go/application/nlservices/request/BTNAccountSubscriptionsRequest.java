/*
 * Describes the /account/subscriptions call. It extends NLSAbsRequest directly, reports HTTPS on
 * and POST off, sends only format=xml and names BTNAccountSubscriptionsResponse as the reply type.
 * It takes no arguments and adds no validation.
 */
package com.garlavo.btn2go.application.nlservices.request;

import com.garlavo.btn2go.application.nlservices.response.BTNAccountSubscriptionsResponse;
import com.garlavo.services.request.NLSAbsRequest;

import java.util.HashMap;
import java.util.Map;

public class BTNAccountSubscriptionsRequest extends NLSAbsRequest<BTNAccountSubscriptionsResponse> {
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
        // Builds a new map on each call, so a caller's additions never leak into later results.
        Map<String, String> params = new HashMap<>();
        params.put("format", "xml");
        return params;
    }

    @Override
    public String getMethodName() {
        return "/account/subscriptions";
    }

    @Override
    public Class<BTNAccountSubscriptionsResponse> getResponseClass() {
        return BTNAccountSubscriptionsResponse.class;
    }
}
