/*
 * Base for content queries that turns off both the HTTPS and POST defaults of NLSAbsRequest;
 * subclasses still supply the method name, response class and parameters.
 */
package com.garlavo.services.request;

import com.garlavo.services.NLSResponse;

public abstract class NLSContentRequest<T extends NLSResponse> extends NLSAbsRequest<T> {

    /* (non-Javadoc)
     * @see com.garlavo.services.NLSRequest#isUseHttps()
     */
    @Override
    public boolean isUseHttps() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.garlavo.services.NLSRequest#isUsePost()
     */
    @Override
    public boolean isUsePost() {
        return false;
    }
}
