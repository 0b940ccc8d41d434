/*
 * Requests the details of one program from /service/program, with HTTPS and POST both off, as set
 * by NLSContentRequest. The program id is fixed at construction and checked by validate.
 * setCategories can add a categories flag. getDefaultParams rebuilds the query from these two
 * values plus format=xml on each call.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.services.NLSValidateException;
import com.garlavo.services.response.NLSProgramDetailsResponse;

import java.util.HashMap;
import java.util.Map;

public class NLSProgramDetailsRequest extends NLSContentRequest<NLSProgramDetailsResponse> {

    private String id;
    /**
     * Starts as false; only a true value adds a parameter.
     */
    private boolean categories;

    public NLSProgramDetailsRequest(final String programId) {
        this.id = programId;
    }

    /**
     * Gets program id.
     *
     * @return id
     */
    public String getId() {
        return id;
    }

    /**
     * Verifies whether categories are requested
     *
     * @return <code>true</code> categories are requested; Otherwise, <code>false</code>
     */
    public boolean isCategories() {
        return categories;
    }

    /**
     * Sets categories
     *
     * @param categories See {@link #isCategories} for details.
     */
    public void setCategories(boolean categories) {
        this.categories = categories;
    }

    /* (non-Javadoc)
     * @see com.garlavo.services.NLSRequest#validate()
     */
    @Override
    public void validate() throws NLSValidateException {
        // A null or empty id fails before any parameters are built; for example, new
        // NLSProgramDetailsRequest("") throws here.
        if (TextUtils.isEmpty(id)) {
            throw new NLSValidateException("Program ID must not be empty");
        }
    }

    /* (non-Javadoc)
     * @see com.garlavo.services.request.NLSAbsRequest#getDefaultParams()
     */
    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        // When false, the key is left out rather than sent as "false"; for example,
        // setCategories(true) yields id, categories=true and format=xml.
        if (isCategories()) {
            params.put("categories", "true");
        }

        params.put("format", "xml");
        return params;
    }

    /* (non-Javadoc)
     * @see com.garlavo.services.NLSRequest#getMethodName()
     */
    @Override
    public String getMethodName() {
        return "/service/program";
    }

    /* (non-Javadoc)
     * @see com.garlavo.services.NLSRequest#getResponseClass()
     */
    @Override
    public Class<NLSProgramDetailsResponse> getResponseClass() {
        return NLSProgramDetailsResponse.class;
    }
}
