/*
 * Counts an activation-email reply as successful only when its code is exactly activationsent.
 */
package com.garlavo.services.response;

import android.text.TextUtils;

public class NLSSendActivationEmailResponse extends NLSAbsCodeResponse {

    @Override
    public boolean isSuccess() {
        return TextUtils.equals(getCode(), "activationsent");
    }
}
