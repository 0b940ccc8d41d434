/*
 * Asks /service/checkusername about one username, given at construction, and expects an
 * NLSCheckUsernameResponse. It uses plain HTTP but keeps the POST default from NLSAbsRequest.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.services.NLSValidateException;
import com.garlavo.services.response.NLSCheckUsernameResponse;

import java.util.HashMap;
import java.util.Map;

public class NLSCheckUsernameRequest extends NLSAbsRequest<NLSCheckUsernameResponse> {

    private String username;

    public NLSCheckUsernameRequest(String username) {
        this.username = username;
    }

    /**
     * Gets Username.
     *
     * @return Username
     */
    public String getUsername() {
        return username;
    }

    /* (non-Javadoc)
     * @see com.garlavo.services.NLSRequest#isUseHttps()
     */
    @Override
    public boolean isUseHttps() {
        // Overrides the HTTPS default of NLSAbsRequest.
        return false;
    }

    /* (non-Javadoc)
     * @see com.garlavo.services.NLSRequest#validate()
     */
    @Override
    public void validate() throws NLSValidateException {
        // TextUtils.isEmpty treats both null and "" as empty, so new NLSCheckUsernameRequest(null)
        // fails here.
        if (TextUtils.isEmpty(username)) {
            throw new NLSValidateException("Username must not be empty");
        }
    }

    @Override
    public String getMethodName() {
        return "/service/checkusername";
    }

    @Override
    public Class<NLSCheckUsernameResponse> getResponseClass() {
        return NLSCheckUsernameResponse.class;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // Sent exactly as given, with no trimming; validate is the only check on this value.
        params.put("username", username);
        return params;
    }

}
