/*
 * Request for /home with format=xml. setReduce(true) adds noteams, nosports and nocatfilters, each
 * set to the string "true".
 */
package com.garlavo.btn2go.application.nlservices.request;

import com.garlavo.btn2go.application.nlservices.response.BTNHomeResponse;
import com.garlavo.services.request.NLSContentRequest;

import java.util.HashMap;
import java.util.Map;

public class BTNHomeRequest extends NLSContentRequest<BTNHomeResponse>{
    /**
     * Defaults to false, so a new request sends only format unless setReduce(true) is called
     * before getDefaultParams.
     */
    private boolean reduce;

    public void setReduce(boolean reduce) {
        this.reduce = reduce;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        HashMap<String, String> params = new HashMap<>();
        if (reduce) {
            params.put("noteams", "true");
            params.put("nosports", "true");
            params.put("nocatfilters", "true");
        }
        params.put("format", "xml");
        return params;
    }

    @Override
    public String getMethodName() {
        return "/home";
    }

    @Override
    public Class<BTNHomeResponse> getResponseClass() {
        return BTNHomeResponse.class;
    }
}
