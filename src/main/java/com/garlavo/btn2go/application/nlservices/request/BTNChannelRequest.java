/*
 * Request for one channel by seoName. The path is /channel/ followed by the seoName, the only
 * parameter is format=xml, and BTNChannelResponse is the reply type.
 */
package com.garlavo.btn2go.application.nlservices.request;

import android.text.TextUtils;

import com.garlavo.btn2go.application.nlservices.response.BTNChannelResponse;
import com.garlavo.services.NLSValidateException;
import com.garlavo.services.request.NLSContentRequest;

import java.util.HashMap;
import java.util.Map;

public class BTNChannelRequest extends NLSContentRequest<BTNChannelResponse> {
    private String seoName;

    public BTNChannelRequest(String seoName) {
        this.seoName = seoName;
    }

    @Override
    public void validate() throws NLSValidateException {
        // TextUtils.isEmpty treats null and "" alike, so both throw NLSValidateException. Without
        // this check, getMethodName would give /channel/null or /channel/.
        if (TextUtils.isEmpty(seoName)) {
            throw new NLSValidateException("Channel seoName must not be empty");
        }
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        params.put("format", "xml");
        return params;
    }

    @Override
    public String getMethodName() {
        return "/channel/" + seoName;
    }

    @Override
    public Class<BTNChannelResponse> getResponseClass() {
        return BTNChannelResponse.class;
    }
}
