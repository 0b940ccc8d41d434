/*
 * Request for one game's details at /game/ followed by the seoName, sending format=xml and an
 * optional apmvpd parameter supplied through setMvpdId. Call setMvpdId before getDefaultParams for
 * the value to be included, because the map is rebuilt from the current fields on every call.
 */
package com.garlavo.btn2go.application.nlservices.request;

import android.text.TextUtils;

import com.garlavo.btn2go.application.nlservices.response.BTNGameDetailResponse;
import com.garlavo.services.request.NLSContentRequest;

import java.util.HashMap;
import java.util.Map;

public class BTNGameDetailRequest extends NLSContentRequest<BTNGameDetailResponse> {
    private String seoName;
    private String mvpdId;

    public BTNGameDetailRequest(String seoName) {
        this.seoName = seoName;
    }

    public void setMvpdId(String mvpdId) {
        this.mvpdId = mvpdId;
    }

    /**
     * Does nothing, so any seoName, null included, is accepted and concatenated as is by
     * getMethodName.
     */
    @Override
    public void validate() {

    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        params.put("format", "xml");
        // apmvpd is added only when mvpdId is non-empty; NLSCoreClient encodes its value.
        if (!TextUtils.isEmpty(mvpdId)) {
            params.put("apmvpd", mvpdId);
        }
        return params;
    }

    @Override
    public String getMethodName() {
        return "/game/" + seoName;
    }

    @Override
    public Class<BTNGameDetailResponse> getResponseClass() {
        return BTNGameDetailResponse.class;
    }
}
