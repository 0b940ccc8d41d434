/*
 * Base for NLS requests that sets HTTPS and POST as defaults for subclasses to override. Each
 * request's parameters come from its getDefaultParams map, which is passed to putParams before the
 * inherited getRequestParams result is returned.
 */
package com.garlavo.services.request;

import com.garlavo.services.NLSRequest;
import com.garlavo.services.NLSResponse;

import java.util.Map;

public abstract class NLSAbsRequest<T extends NLSResponse> extends NLSRequest<T> {

    /* (non-Javadoc)
     * @see com.garlavo.services.NLSRequest#isUseHttps()
     */
    @Override
    public boolean isUseHttps() {
        return true;
    }

    /* (non-Javadoc)
     * @see com.garlavo.services.NLSRequest#isUsePost()
     */
    @Override
    public boolean isUsePost() {
        return true;
    }

    /* (non-Javadoc)
     * @see com.garlavo.services.NLSRequest#getRequestParams()
     */
    @Override
    public Map<String, String> getRequestParams() {
        // The defaults are rebuilt from the current field values on every call, and they are
        // handed to putParams before super.getRequestParams runs.
        putParams(getDefaultParams());
        return super.getRequestParams();
    }

    /**
     * Gets default parameters
     *
     * @return default parameters
     */
    public abstract Map<String, String> getDefaultParams();
}
