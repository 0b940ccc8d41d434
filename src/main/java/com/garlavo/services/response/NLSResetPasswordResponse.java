/*
 * Counts a reset-password reply as successful only when its code is exactly resetpasswordsent.
 */
package com.garlavo.services.response;

import android.text.TextUtils;

public class NLSResetPasswordResponse extends NLSAbsCodeResponse {
    @Override
    public boolean isSuccess() {
        return TextUtils.equals(getCode(), "resetpasswordsent");
    }
}
