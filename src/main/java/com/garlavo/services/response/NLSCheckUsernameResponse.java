/*
 * Username check reply; succeeds only when the code is exactly "available".
 */
package com.garlavo.services.response;

import android.text.TextUtils;

public class NLSCheckUsernameResponse extends NLSAbsCodeResponse {

   @Override
   public boolean isSuccess() {
      return TextUtils.equals(getCode(), "available");
   }
}
