/*
 * Registration request that reuses NLSAbsRegisterRequest for its fields and parameters. It adds
 * only the response type and a check that the username and password, read from the base class, are
 * both non-empty.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.services.NLSValidateException;
import com.garlavo.services.response.NLSRegistrationResponse;

/**
 * This is used for Registration Service
 *
 */
public class NLSRegistrationRequest extends NLSAbsRegisterRequest<NLSRegistrationResponse> {

    public NLSRegistrationRequest() {
    }

    @Override
    public Class<NLSRegistrationResponse> getResponseClass() {
        return NLSRegistrationResponse.class;
    }

    @Override
    public void validate() throws NLSValidateException {
        if (TextUtils.isEmpty(getUsername())) {
            throw new NLSValidateException("Username must not be empty");
        }
        if (TextUtils.isEmpty(getPassword())) {
            throw new NLSValidateException("Password must not be empty");
        }
    }
}
