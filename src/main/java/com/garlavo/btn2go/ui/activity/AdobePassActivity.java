/*
 * The screen builds its own FrameLayout, and its generated id is where the Adobe Pass account puts
 * its provider list and sign-in fragments. superOnCreate picks one of three paths from the intent
 * and the account state. Every path ends by finishing the screen. answer is the one place an
 * access item is written back for ActivityResultDispatcher to read. The account's flow callbacks
 * retitle the action bar as the flow goes from provider list to web sign-in.
 */
package com.garlavo.btn2go.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.garlavo.android.adobepass.ThinAdobePassAccount;
import com.garlavo.android.adobepass.bean.NLMvpd;
import com.garlavo.android.adobepass.interfaces.AdobePassThinSupporter;
import com.garlavo.android.adobepass.interfaces.listener.support.AdobeFailedSupporter;
import com.garlavo.android.adobepass.interfaces.listener.thin.AdobeThinListenerDefault;
import com.garlavo.android.adobepass.interfaces.listener.thin.AdobeThinListenerGetAuthorization;
import com.garlavo.btn2go.R;
import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.application.access.AccessItem;
import com.garlavo.btn2go.application.access.AccessRequest;
import com.garlavo.btn2go.application.access.AccessibleContent;
import com.garlavo.btn2go.application.access.ActivityResultDispatcher;
import com.garlavo.engine.application.manager.AppConfig;

/**
 * The TV provider (Adobe Pass) screen. With an access request it signs the user in when needed
 * (provider list, provider's page) and asks for the authorization of the content's resource; it
 * answers with an MVPD AccessItem (granted with the media token, or not). Without one it only
 * signs the user in. Back out of it answers nothing.
 */
public class AdobePassActivity extends BTNBaseActivity implements AppContainer.AccessManager.FlowListener {

    /**
     * Id of the generated container. It is set before any account call, since those calls need it
     * to host their fragments.
     */
    private int containerId;

    @Override
    public void superOnCreate(Bundle savedInstanceState) {
        super.superOnCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.view.View.generateViewId());
        containerId = container.getId();
        setContentView(container);
        AdobePassThinSupporter account = ThinAdobePassAccount.getInstance();
        // Without an Adobe Pass config nothing can be asked, so the user is told and the screen
        // closes with no result set.
        if (account.getAdobePassConfig() == null) {
            Toast.makeText(this, R.string.b2app_provider_unavailable, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        AccessRequest request = (AccessRequest) getIntent().getSerializableExtra(ActivityResultDispatcher.EXTRA_ACCESS_REQUEST);
        if (request != null && request.getContent() != null) {
            authorize(account, request.getContent());
        } else if (!account.isLogin()) {
            account.login(this, getSupportFragmentManager(), containerId, new AdobeThinListenerDefault() {
                @Override
                public void onSuccess() {
                    setResult(Activity.RESULT_OK);
                    finish();
                }

                @Override
                public void onFailed(AdobeFailedSupporter.AdobeError error) {
                    finish();
                }
            });
        } else {
            // Already signed in and no request: the screen closes with no result set.
            finish();
        }
    }

    private void authorize(final AdobePassThinSupporter account, final AccessibleContent content) {
        // The content's MVPD resource id is both the resource asked for and the one stored on the
        // granted item.
        final String resource = content.getMvpdResID();
        account.getAuthorization(this, getSupportFragmentManager(), resource, containerId,
                new AdobeThinListenerGetAuthorization() {
                    @Override
                    public void onCheckAuthorizationStart() {
                    }

                    @Override
                    public void onSuccess(String token, String resourceId) {
                        NLMvpd mvpd = account.getCurrentMvpd();
                        AccessItem item = new AccessItem(AccessibleContent.AccessType.MVPD);
                        item.setContent(content);
                        item.setGranted(true);
                        // The authorization carries the configured requestor, the resource, the
                        // media token and the provider id. The provider id is null when the
                        // account has no current provider.
                        item.setAuthorization(AppConfig.ShareUrlBuilder.getAttribute("nl.service.adobepass", "requestor"),
                                resource, token, mvpd == null ? null : mvpd.getId());
                        answer(item);
                    }

                    @Override
                    public void onFailed(AdobeFailedSupporter.AdobeError error) {
                        // A failed check still answers RESULT_OK, but with an item that never gets
                        // setGranted(true).
                        AccessItem item = new AccessItem(AccessibleContent.AccessType.MVPD);
                        item.setContent(content);
                        answer(item);
                    }
                });
    }

    private void answer(AccessItem item) {
        setResult(Activity.RESULT_OK, new Intent().putExtra(ActivityResultDispatcher.EXTRA_ACCESS_ITEM, item));
        finish();
    }

    @Override
    public void onBackPressed() {
        // The account gets the back press first, to step back inside its own flow. Only when it
        // returns false does the screen close, with no result.
        if (!ThinAdobePassAccount.getInstance().onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onMvpdListShown() {
        getSupportActionBar().setTitle(R.string.b2app_provider_choose);
    }

    @Override
    public void onWebViewShown() {
        getSupportActionBar().setTitle(R.string.b2app_provider_sign_in);
    }
}
