/*
 * Reply to ending a session; succeeds only when the code is "logout".
 */
package com.garlavo.services.response;

import android.text.TextUtils;

public class NLSEndSessionResponse extends NLSAbsCodeResponse {

   @Override
   public boolean isSuccess() {
      return TextUtils.equals("logout", getCode());
   }

}
