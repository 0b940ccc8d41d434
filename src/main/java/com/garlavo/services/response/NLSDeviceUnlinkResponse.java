/*
 * Reply to unlinking a device; succeeds only when the code is "updatesuccess".
 */
package com.garlavo.services.response;

import android.text.TextUtils;

public class NLSDeviceUnlinkResponse extends NLSAbsCodeResponse{

   @Override
   public boolean isSuccess() {
      return TextUtils.equals("updatesuccess", getCode());
   }
}
