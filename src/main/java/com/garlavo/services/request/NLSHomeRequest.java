/*
 * Fetches the /home content as an NLSHomeResponse, using the NLSContentRequest settings with HTTPS
 * and POST both off. It takes no inputs, so the only parameter it sends is a fixed format value.
 */
package com.garlavo.services.request;

import com.garlavo.services.response.NLSHomeResponse;

import java.util.HashMap;
import java.util.Map;

public class NLSHomeRequest extends NLSContentRequest<NLSHomeResponse> {

    /**
     * Constructor of NLSHomeRequest
     */
    public NLSHomeRequest() {
        /* do nothing */
    }

    /* (non-Javadoc)
     * @see com.garlavo.services.request.NLSAbsRequest#getDefaultParams()
     */
    @Override
    public Map<String, String> getDefaultParams() {
        // A new map is built on each call, so a map returned earlier is never reused by later
        // calls.
        Map<String, String> params = new HashMap<>();
        // The same format=xml value is also sent by the schedule and program-details requests.
        params.put("format", "xml");
        return params;
    }

    /* (non-Javadoc)
     * @see com.garlavo.services.NLSRequest#getMethodName()
     */
    @Override
    public String getMethodName() {
        return "/home";
    }

    /* (non-Javadoc)
     * @see com.garlavo.services.NLSRequest#getResponseClass()
     */
    @Override
    public Class<NLSHomeResponse> getResponseClass() {
        return NLSHomeResponse.class;
    }
}
