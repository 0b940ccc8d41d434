/*
 * Ends the session through /service/logout over plain HTTP, keeping the inherited POST setting. It
 * has no fields, its validate accepts any state, and it supplies no default parameters.
 */
package com.garlavo.services.request;

import com.garlavo.services.response.NLSEndSessionResponse;

import java.util.Map;

public class NLSEndSessionRequest extends NLSAbsRequest<NLSEndSessionResponse> {

    /* (non-Javadoc)
     * @see com.garlavo.services.NLSRequest#isUseHttps()
     */
    @Override
    public boolean isUseHttps() {
        return false;
    }

    /* (non-Javadoc)
    * @see com.garlavo.services.NLSRequest#getMethodName()
    */
    @Override
    public String getMethodName() {
        return "/service/logout";
    }

    /* (non-Javadoc)
     * @see com.garlavo.services.NLSRequest#getResponseClass()
     */
    @Override
    public Class<NLSEndSessionResponse> getResponseClass() {
        return NLSEndSessionResponse.class;
    }

    /* (non-Javadoc)
     * @see com.garlavo.services.NLSRequest#validate()
     */
    @Override
    public void validate() {
    }

    @Override
    public Map<String, String> getDefaultParams() {
        // For this request, NLSAbsRequest.getRequestParams passes null to putParams, not an empty
        // map.
        return null;
    }
}
