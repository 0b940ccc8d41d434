/*
 * Describes a request to "/service/schoolcheck" with isUsePost and isUseHttps both returning
 * false, and reads the reply as BTNSchoolCheckResponse. The class has no fields, so every instance
 * sends the same single parameter, format=xml.
 */
package com.garlavo.btn2go.application.nlservices.request;

import com.garlavo.btn2go.application.nlservices.response.BTNSchoolCheckResponse;
import com.garlavo.services.request.NLSAbsRequest;

import java.util.HashMap;
import java.util.Map;

public class BTNSchoolCheckRequest extends NLSAbsRequest<BTNSchoolCheckResponse> {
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
        Map<String, String> param = new HashMap<>();
        param.put("format", "xml");
        return param;
    }

    @Override
    public String getMethodName() {
        return "/service/schoolcheck";
    }

    @Override
    public Class<BTNSchoolCheckResponse> getResponseClass() {
        return BTNSchoolCheckResponse.class;
    }
}
