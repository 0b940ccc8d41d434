/*
 * Builds the request for one category's programs: the id given to the constructor is checked by
 * validate and sent as a parameter. Every call sends the same method path and fixed format, and
 * the reply is read into NLSCategoryProgramsResponse.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.services.NLSValidateException;
import com.garlavo.services.response.NLSCategoryProgramsResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the programs of one category by id with GET over plain HTTP, always in xml format.
 */
public class NLSCategoryProgramsRequest extends NLSContentRequest<NLSCategoryProgramsResponse> {

    /**
     * Set only by the constructor, and not checked there; a null or empty id is caught later by
     * validate.
     */
    private String id;

    public NLSCategoryProgramsRequest(final String categoryId) {
        this.id = categoryId;
    }

    @Override
    public void validate() throws NLSValidateException {
        // TextUtils.isEmpty is true for both null and "", so either one makes the request fail
        // before it is sent.
        if (TextUtils.isEmpty(id)) {
            throw new NLSValidateException("Category ID must not be empty");
        }
    }

    @Override
    public Map<String, String> getDefaultParams() {
        // Each call returns a new map, so a caller that adds entries does not change the
        // parameters of later calls.
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("format", "xml");
        return params;
    }

    @Override
    public String getMethodName() {
        return "/service/category";
    }

    @Override
    public Class<NLSCategoryProgramsResponse> getResponseClass() {
        return NLSCategoryProgramsResponse.class;
    }
}
