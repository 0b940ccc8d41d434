/*
 * Counts a registration reply as successful only when its code is exactly registered.
 */
package com.garlavo.services.response;

import android.text.TextUtils;

public class NLSRegistrationResponse extends NLSAbsCodeResponse {

    @Override
    public boolean isSuccess() {
        return TextUtils.equals(getCode(), "registered");
    }

}
