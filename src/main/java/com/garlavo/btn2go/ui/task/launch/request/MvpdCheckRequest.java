package com.garlavo.btn2go.ui.task.launch.request;

import com.garlavo.android.adobepass.ThinAdobePassAccount;
import com.garlavo.android.adobepass.interfaces.AdobePassThinSupporter;
import com.garlavo.toolkit.task.request.Request;

/**
 * Whether the device is signed in with a TV provider (result), once the provider account is set
 * up.
 */
public class MvpdCheckRequest extends Request {

    public Boolean result = Boolean.FALSE;

    @Override
    protected void run() {
        AdobePassThinSupporter account = ThinAdobePassAccount.getInstance();
        result = account.getAdobePassConfig() != null && account.isLogin();
    }
}
