/*
 * Builds an Adobe Pass configuration from app resources and configuration attributes and creates
 * the shared ThinAdobePassAccount with it. The launch thread then blocks until the account reports
 * back or 30 seconds pass. The listener's result reaches run through a latch and a one-element
 * array. A failure or timeout only sets ERROR_SETUP, and getMvpdConfig passes the given list
 * config on to later steps.
 */
package com.garlavo.btn2go.ui.task.launch.request;

import android.content.Context;

import com.garlavo.android.adobepass.ThinAdobePassAccount;
import com.garlavo.android.adobepass.bean.AdobePassConfigration;
import com.garlavo.android.adobepass.bean.NLMvpd;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerInit;
import com.garlavo.android.adobepass.interfaces.listener.support.AdobeFailedSupporter;
import com.garlavo.btn2go.application.adobepass.BTNAdobePassWidgetFactory;
import com.garlavo.btn2go.bean.origin.NLAdobePassConfig;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.toolkit.task.request.Request;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Sets up the TV provider (Adobe Pass) account for the providers of the list: the requestor and
 * its addresses from the configuration ("nl.service.adobepass": requestor, mvpdImages,
 * validateToken), the requestor credential from the app's raw resource "adobepass_credential"
 * with the string "adobepass_credential_password". A setup that fails leaves the TV provider
 * sign-in unavailable; the launch goes on.
 */
public class MvpdSetupRequest extends Request {

    public static final int ERROR_SETUP = 2;
    private static final long TIMEOUT_SECONDS = 30;

    private final Context context;
    private final ArrayList<NLMvpd> mvpds;
    private final NLAdobePassConfig mvpdConfig;
    public boolean shouldFinish;

    public MvpdSetupRequest(Context context, ArrayList<NLMvpd> mvpds, NLAdobePassConfig mvpdConfig) {
        this.context = context.getApplicationContext();
        this.mvpds = mvpds;
        this.mvpdConfig = mvpdConfig;
    }

    @Override
    protected void run() throws InterruptedException {
        // getIdentifier gives 0 when a resource is missing. A 0 credential id is passed on as it
        // is, while a 0 password id gives a null password.
        int credential = context.getResources().getIdentifier("adobepass_credential", "raw", context.getPackageName());
        int passwordId = context.getResources().getIdentifier("adobepass_credential_password", "string", context.getPackageName());
        AdobePassConfigration config = new AdobePassConfigration(
                AppConfig.ShareUrlBuilder.getAttribute("nl.service.adobepass", "requestor"),
                passwordId == 0 ? null : context.getString(passwordId), credential);
        config.setLocMVPDImgServer(AppConfig.ShareUrlBuilder.getAttribute("nl.service.adobepass", "mvpdImages"));
        config.setLocValidateTokenServer(AppConfig.ShareUrlBuilder.getAttribute("nl.service.adobepass", "validateToken"));
        // The providers given become the whitelist, in list order.
        config.setMvpdWhiteList(mvpds.toArray(new NLMvpd[mvpds.size()]));
        final CountDownLatch done = new CountDownLatch(1);
        // An array lets the anonymous listener record success, since captured local variables must
        // stay final.
        final boolean[] success = new boolean[1];
        ThinAdobePassAccount.createInstance(context, config, new BTNAdobePassWidgetFactory(), new AdobeListenerInit() {
            @Override
            public void onSuccess() {
                success[0] = true;
                done.countDown();
            }

            @Override
            public void onFailed(AdobeFailedSupporter.AdobeError error) {
                done.countDown();
            }
        });
        // A timeout and a reported failure end the same way. For example, no callback within 30
        // seconds makes await return false and sets ERROR_SETUP. success is read only after the
        // latch has been counted down, which makes the listener's write visible to this thread.
        if (!done.await(TIMEOUT_SECONDS, TimeUnit.SECONDS) || !success[0]) {
            setErrorCode(ERROR_SETUP);
        }
    }

    public NLAdobePassConfig getMvpdConfig() {
        return mvpdConfig;
    }
}
