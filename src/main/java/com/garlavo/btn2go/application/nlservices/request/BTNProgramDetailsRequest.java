/*
 * Request for program details that picks its endpoint from seoName. When seoName is non-empty, the
 * path is /video/ followed by the seoName and only format=xml is sent; otherwise it calls
 * /service/program with the id as a parameter. getRequestBySeoName builds the seoName form through
 * the private constructor, leaving id null, while the public constructor sets id.
 */
package com.garlavo.btn2go.application.nlservices.request;

import android.text.TextUtils;

import com.garlavo.btn2go.application.nlservices.response.BTNProgramDetailsResponse;
import com.garlavo.services.request.NLSContentRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * @use depends on id or seoName, when seoName is not empty, use it
 */

public class BTNProgramDetailsRequest extends NLSContentRequest<BTNProgramDetailsResponse> {

    public static BTNProgramDetailsRequest getRequestBySeoName(String seoName) {
        BTNProgramDetailsRequest request = new BTNProgramDetailsRequest();
        request.setSeoName(seoName);
        return request;
    }

    private BTNProgramDetailsRequest() {
    }

    private String id;
    private String seoName;

    public BTNProgramDetailsRequest(String id) {
        this.id = id;
    }

    public void setSeoName(String seoName) {
        this.seoName = seoName;
    }

    public String getId() {
        return this.id;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // Uses the same emptiness test as getMethodName, so id is sent only on the
        // /service/program path. For example, seoName "x" gives /video/x with no id parameter.
        if (TextUtils.isEmpty(seoName)) {
            params.put("id", id);
        }
        params.put("format", "xml");

        return params;
    }

    @Override
    public String getMethodName() {
        if (!TextUtils.isEmpty(seoName)) {
            return "/video/" + seoName;
        }
        return "/service/program";
    }

    @Override
    public Class<BTNProgramDetailsResponse> getResponseClass() {
        return BTNProgramDetailsResponse.class;
    }
}
