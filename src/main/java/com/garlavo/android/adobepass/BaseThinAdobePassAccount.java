/*
 * Drives the UI side of a provider login and authorization flow on top of the base account class.
 * Most operations show an optional progress dialog from the widget factory, call the matching
 * base-class operation, dismiss the dialog in the callback and then pass the outcome to the
 * caller's listener. Login places a login fragment either into a container view or as a dialog. An
 * inner listener object connects the base login callbacks (provider list, web view, success,
 * failure) to that fragment and tracks which page it shows. That object lives in
 * mLocalLoginListener for one login and is cleared on completion, dismissal or back-out. Login,
 * logout and reset outcomes are announced through a broadcast whose extra names the operation
 * behind the change.
 */
package com.garlavo.android.adobepass;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.webkit.WebView;

import com.garlavo.android.adobepass.bean.AdobePassConfigration;
import com.garlavo.android.adobepass.bean.NLMvpd;
import com.garlavo.android.adobepass.bean.ResourceInfo;
import com.garlavo.android.adobepass.componet.AdobePassWebViewClient;
import com.garlavo.android.adobepass.interfaces.AdobePassThinSupporter;
import com.garlavo.android.adobepass.interfaces.AdobePassWidgetFactory;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerCheckAuthorization;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerCheckAuthorized;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerInit;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerLogin;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerLogout;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerReset;
import com.garlavo.android.adobepass.interfaces.listener.ValidateMVPDTokenListener;
import com.garlavo.android.adobepass.interfaces.listener.support.AdobeFailedSupporter;
import com.garlavo.android.adobepass.interfaces.listener.thin.AdobeThinListenerCheckAuthorization;
import com.garlavo.android.adobepass.interfaces.listener.thin.AdobeThinListenerCheckAuthorized;
import com.garlavo.android.adobepass.interfaces.listener.thin.AdobeThinListenerDefault;
import com.garlavo.android.adobepass.interfaces.listener.thin.AdobeThinListenerGetAuthorization;
import com.garlavo.android.adobepass.interfaces.listener.thin.AdobeThinListenerReset;
import com.garlavo.android.adobepass.interfaces.listener.thin.AdobeThinProviderDialogSupport;
import com.garlavo.android.adobepass.ui.fragment.BaseAdobePassLoginFragment;
import com.garlavo.android.adobepass.util.AdobeLog;

import java.util.ArrayList;

/**
 * Managing the {@link BaseAdobePassLoginFragment} is done in this class.
 */
public abstract class BaseThinAdobePassAccount extends BaseAdobePassAccount implements
        AdobePassThinSupporter {

    /**
     * Tag used by every AdobeLog message from this class and its inner listeners.
     */
    private static final String S_LOG_TAG = "BaseThinAdobePassAccount";

    /**
     * Supplies the login fragment and the per-action progress dialogs; set by init or by the
     * setter, and only init rejects null.
     */
    private AdobePassWidgetFactory mAdobePassWidgetFactory;

    @Override
    public void init(Context context, AdobePassWidgetFactory adobePassWidgetFactory,
                     AdobePassConfigration config, AdobeListenerInit initListener) {
        // The base init runs first, so a null factory throws only after base initialization has
        // already happened.
        super.init(context, config, initListener);
        if (adobePassWidgetFactory == null) {
            throw new NullPointerException("This value should never be null.");
        }

        this.mAdobePassWidgetFactory = adobePassWidgetFactory;
    }

    /**
     * This method is deprecated, please refer {@link BaseThinAdobePassAccount#init(Context, AdobePassWidgetFactory, AdobePassConfigration, AdobeListenerInit)}.
     */
    @Override
    @Deprecated
    protected void init(Context context, AdobePassConfigration config, AdobeListenerInit
            initListener) {
        // Only initializes the base class and leaves the widget factory unset, so the factory must
        // come from setAdobePassWidgetFactory before any operation that shows a dialog or creates
        // a login fragment.
        super.init(context, config, initListener);
    }

    public AdobePassWidgetFactory getAdobePassWidgetFactory() {
        return mAdobePassWidgetFactory;
    }

    public void setAdobePassWidgetFactory(AdobePassWidgetFactory adobePassWidgetFactory) {
        this.mAdobePassWidgetFactory = adobePassWidgetFactory;
    }

    @Override
    public void login(Context context, FragmentManager fragmentManager, AdobeThinListenerDefault listener) {
        // Passing -1 as the container id selects dialog mode, because LocalLoginListener places
        // the fragment in a container only when the id is greater than 0.
        login(context, fragmentManager, K.S_ADOBEPASS_BROADCAST_DESCRIPTION_FROM_LOGIN, -1, listener);
    }

    @Override
    public BaseAdobePassLoginFragment login(Context context, FragmentManager fragmentManager, int containerViewId, AdobeThinListenerDefault listener) {
        return login(context, fragmentManager, K.S_ADOBEPASS_BROADCAST_DESCRIPTION_FROM_LOGIN, containerViewId, listener);
    }

    /**
     * Starts one login session. It reuses a login fragment already in the container, or gets a new
     * one from the factory and shows it. It wraps that fragment in a fresh LocalLoginListener
     * stored in mLocalLoginListener, and only then starts the base login. The description travels
     * with the listener into the status broadcast, telling receivers whether the login came from a
     * direct login or from getAuthorization.
     */
    private BaseAdobePassLoginFragment login(final Context context, final FragmentManager fragmentManager, final String description, final int containerViewId, final AdobeThinListenerDefault listener) {
        BaseAdobePassLoginFragment loginFragment = null;
        final Fragment f;
        // A fragment of the login type already in the container is reused rather than replaced:
        // initViews(true) only rewires its callbacks, and onReset asks it to reset its UI from the
        // previous attempt.
        if (((f = fragmentManager.findFragmentById(containerViewId)) != null) && (f instanceof BaseAdobePassLoginFragment)) {
            loginFragment = (BaseAdobePassLoginFragment) f;
            mLocalLoginListener = new LocalLoginListener(listener, fragmentManager, loginFragment, containerViewId, description, getAdobePassConfig().isAutoDismissFragment());
            mLocalLoginListener.initViews(true);
            mLocalLoginListener.onReset();
        } else {
            // With no reusable fragment, a new one comes from the factory and initViews(false)
            // puts it on screen, in the container or as a dialog.
            loginFragment = mAdobePassWidgetFactory.getAdobePassLoginFragment();
            mLocalLoginListener = new LocalLoginListener(listener, fragmentManager, loginFragment, containerViewId, description, getAdobePassConfig().isAutoDismissFragment());
            mLocalLoginListener.initViews(false);
        }
        // The session listener is fully set up before this call, since the base login receives it
        // as the object that answers its provider-list, web view and result callbacks.
        super.login(mLocalLoginListener);

        // The caller gets the fragment in use, whether reused or new.
        return loginFragment;
    }

    /**
     * The active login session, null when none is running; resetFragments and onDismiss clear it,
     * and onBackPressed reads it to decide what back does.
     */
    LocalLoginListener mLocalLoginListener;

    @Override
    public void getAuthorization(final Context context, final FragmentManager fragmentManager, final String resourceId, final AdobeThinListenerGetAuthorization listener) {
        getAuthorization(context, fragmentManager, resourceId, -1, listener);
    }

    /**
     * Checks authorization for resourceId, logging in first when needed. When already logged in,
     * the check starts at once and the method returns null, because no login UI is involved.
     * Otherwise a login is started with the getAuthorization description and the check runs from
     * the login success callback. A login failure goes straight to the caller's onFailed and no
     * check is made.
     */
    @Override
    public BaseAdobePassLoginFragment getAuthorization(final Context context, final FragmentManager fragmentManager, final String resourceId, final int containerViewId, final AdobeThinListenerGetAuthorization listener) {
        BaseAdobePassLoginFragment loginFragment = null;
        // The wrapper forwards at most one final success or failure to the caller and drops
        // anything after it.
        final LocalAuthorizationListener tmpListener = new LocalAuthorizationListener(listener);
        // Shared by both paths so the start notification always comes right before this class's
        // checkAuthorization, which adds the progress dialog around the base check.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                tmpListener.onCheckAuthorizationStart();
                BaseThinAdobePassAccount.this.checkAuthorization(context, resourceId, tmpListener);
            }
        };
        if (isLogin()) {
            runnable.run();
        } else {
            final AdobeThinListenerDefault loginListener = new AdobeThinListenerDefault() {

                @Override
                public void onSuccess() {
                    runnable.run();
                }

                @Override
                public void onFailed(AdobeFailedSupporter.AdobeError adobeError) {
                    if (tmpListener != null) {
                        tmpListener.onFailed(adobeError);
                    }
                }
            };
            loginFragment = login(context, fragmentManager, K.S_ADOBEPASS_BROADCAST_DESCRIPTION_FROM_GETAUTHORIZATION, containerViewId, loginListener);
        }
        return loginFragment;
    }

    protected void resetFragments() {
        mLocalLoginListener = null;
    }

    /**
     * Shows the factory's logout dialog if one is supplied and runs the base logout. In either
     * outcome it broadcasts a login status change with the logout description, dismisses the
     * dialog and then notifies the listener. The broadcast is sent on failure too, so a receiver
     * cannot take it as proof that the state changed.
     */
    @Override
    public void logout(final Context context, final AdobeThinListenerDefault listener) {
        // A null dialog is allowed, and each use of it in this method checks for null, so a
        // factory can skip progress UI for an action type.
        final Dialog dialog = mAdobePassWidgetFactory.getDialog(context, AdobePassWidgetFactory.ActionType.LOGOUT);
        if (dialog != null) {
            dialog.show();
        }
        logout(new AdobeListenerLogout() {
            @Override
            public void onFailed(AdobeFailedSupporter.AdobeError error) {
                sendBroadcast(K.S_ADOBEPASS_BROADCAST_CATION_LOGIN_STATUS_CHANGED, K.S_ADOBEPASS_BROADCAST_DESCRIPTION_FROM_LOGOUT);
                // isShowing skips the dismiss when the dialog was already closed elsewhere.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onFailed(error);
                }
            }

            @Override
            public void onSuccess() {
                sendBroadcast(K.S_ADOBEPASS_BROADCAST_CATION_LOGIN_STATUS_CHANGED, K.S_ADOBEPASS_BROADCAST_DESCRIPTION_FROM_LOGOUT);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    /**
     * Wraps the base authorization check with the factory's CHECK_AUTHORIZATION dialog. The dialog
     * is dismissed before the listener receives requestor and resource or the error, so listener
     * code runs with the progress UI gone. No broadcast is sent here.
     */
    @Override
    public void checkAuthorization(final Context context, final String resourceId, final AdobeThinListenerCheckAuthorization listener) {
        final Dialog dialog = mAdobePassWidgetFactory.getDialog(context, AdobePassWidgetFactory.ActionType.CHECK_AUTHORIZATION);
        if (dialog != null) {
            dialog.show();
        }
        super.checkAuthorization(resourceId, new AdobeListenerCheckAuthorization() {
            @Override
            public void onCheckAuthorizationSuccess(String requestor, String resource) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onSuccess(requestor, resource);
                }
            }

            @Override
            public void onCheckAuthorizationFailed(AdobeFailedSupporter.AdobeError error) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onFailed(error);
                }
            }
        });
    }

    /**
     * Same dialog pattern for a batch check: the list of authorized ids reported by the base
     * becomes the listener's success value.
     */
    @Override
    public void checkAuthorized(final Context context, final ArrayList<String> resourceIds, final AdobeThinListenerCheckAuthorized listener) {
        final Dialog dialog = mAdobePassWidgetFactory.getDialog(context, AdobePassWidgetFactory.ActionType.CHECK_AUTHORIZED);
        if (dialog != null) {
            dialog.show();
        }
        super.checkAuthorized(resourceIds, new AdobeListenerCheckAuthorized() {
            @Override
            public void onFailed(AdobeFailedSupporter.AdobeError error) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onFailed(error);
                }
            }

            @Override
            public void authorizedResourceIds(ArrayList<String> resourceIds) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onSuccess(resourceIds);
                }

            }
        });
    }

    /**
     * Only onSuccess is overridden in the base listener here, so dismissing the dialog, sending
     * the broadcast with the reset description and calling the listener all happen on that path.
     */
    @Override
    public void reset(final Context context, final AdobeThinListenerReset listener) {
        final Dialog dialog = mAdobePassWidgetFactory.getDialog(context, AdobePassWidgetFactory.ActionType.RESET);
        if (dialog != null) {
            dialog.show();
        }
        reset(new AdobeListenerReset() {
            @Override
            public void onSuccess() {
                sendBroadcast(K.S_ADOBEPASS_BROADCAST_CATION_LOGIN_STATUS_CHANGED, K.S_ADOBEPASS_BROADCAST_DESCRIPTION_FROM_RESET);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    /**
     * Validates the token for provider mvpdId and the given resource under the VALIDATETOKEN
     * dialog; both callbacks dismiss the dialog and then pass the mvpd id back, so the caller can
     * match the result to its request.
     */
    @Override
    public void validateToken(Context context, String mvpdId, ResourceInfo resourceInfo, final ValidateMVPDTokenListener listener) {
        final Dialog dialog = mAdobePassWidgetFactory.getDialog(context, AdobePassWidgetFactory.ActionType.VALIDATETOKEN);
        if (dialog != null) {
            dialog.show();
        }
        super.validateToken(mvpdId, resourceInfo, new ValidateMVPDTokenListener() {
            @Override
            public void onValidateTokenSuccess(String mvpdId) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onValidateTokenSuccess(mvpdId);
                }
            }

            @Override
            public void onValidateTokenFailed(AdobeFailedSupporter.AdobeError error, String mvpdId) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onValidateTokenFailed(error, mvpdId);
                }
            }
        });
    }

    /**
     * Decides what a back press does during login. With no session it returns false and changes
     * nothing. When the provider web view is showing, it returns to the provider list and requests
     * a reset whose success restarts the base login with the session listener. It then returns
     * true so the caller keeps the login UI. On the provider list it ends the session, requests a
     * reset with no listener and returns false, leaving the back press to the caller.
     */
    @Override
    public boolean onBackPressed() {
        boolean consumed = false;
        if (mLocalLoginListener != null) {
            AdobeThinListenerReset resetListener = null;
            if (mLocalLoginListener.isShowingWebViewFragment()) {
                mLocalLoginListener.hideMvpdWebViewLogin();
                resetListener = new AdobeThinListenerReset() {
                    @Override
                    public void onSuccess() {
                        // restart the login flow with the base implementation
                        BaseThinAdobePassAccount.super.login(mLocalLoginListener);
                    }
                };
                consumed = true;
            } else {
                // Only clears the session field; removing or dismissing the fragment is left to
                // the caller's handling of the unconsumed back press.
                resetFragments();
            }
            // Both branches reset the base state; only the web view branch passes a listener, and
            // that listener reads mLocalLoginListener when it fires, not when it is created.
            reset(resetListener);
        }
        return consumed;
    }

    /**
     * The action says what kind of change happened and the description extra says which operation
     * caused it, using the K constants; the intent goes out through getContext() from the base
     * class.
     */
    protected void sendBroadcast(final String action, final String description){
        AdobeLog.i(S_LOG_TAG, "Send Broadcast out:[action:" + action + ", description:" + description + "]");
        Intent intent = new Intent(action);
        intent.putExtra(K.S_ADOBEPASS_BROADCAST_KEY_STRING_DESCRIPTION, description);
        getContext().sendBroadcast(intent);
    }

    /**
     * Per-session link between the base login and the login fragment. The base calls it to show
     * the provider list or the web view and to report the result. The fragment calls it back with
     * the chosen provider, back presses, dismissal and reset requests. It remembers which page is
     * on screen and, on completion, ends the session before notifying the caller.
     */
    private class LocalLoginListener implements AdobeListenerLogin, AdobeThinProviderDialogSupport {

        /**
         * True while the web view page is shown; the outer onBackPressed uses it to choose between
         * returning to the list and leaving the login.
         */
        private boolean isShowingWebViewFragment;

        /**
         * Set when the provider list is shown; setProvider forwards the user's choice to it and
         * ignores choices made before it is set.
         */
        private ProviderDialogSupport providerListener;

        private AdobeThinListenerDefault loginListener;
        private FragmentManager fragmentManager;
        private BaseAdobePassLoginFragment loginFragment;
        /**
         * Container id for the fragment: a value greater than 0 means the fragment lives in that
         * container, and any other value means it is shown as a dialog.
         */
        private int replaceResId;
        private String description;

        /**
         * Copied from the config at session start; when true, the fragment is removed or dismissed
         * as the session ends.
         */
        private final boolean isAutoDismiss;

        public LocalLoginListener(final AdobeThinListenerDefault loginListener, FragmentManager fragmentManager, BaseAdobePassLoginFragment loginFragment, final int replaceResId, String description, boolean isAutoDismiss) {
            AdobeLog.i(S_LOG_TAG, "LocalLoginListener created");
            this.loginListener = loginListener;
            this.fragmentManager = fragmentManager;
            this.loginFragment = loginFragment;
            this.replaceResId = replaceResId;
            this.description = description;
            this.isAutoDismiss = isAutoDismiss;
        }

        @Override
        public void displayProviderDialog(ArrayList<NLMvpd> mvpds, ProviderDialogSupport providerListener) {
            AdobeLog.i(S_LOG_TAG, "LocalLoginListener displayProviderDialog");
            showMvpdList(mvpds, providerListener);
        }

        @Override
        public WebView displayWebView() {
            AdobeLog.i(S_LOG_TAG, "LocalLoginListener displayWebView");
            return showMvpdWebViewLogin();
        }

        /**
         * Broadcasts with this session's description before finishing, so receivers know whether a
         * plain login or getAuthorization caused it.
         */
        @Override
        public void onLoginSuccess() {
            AdobeLog.i(S_LOG_TAG, "LocalLoginListener onLoginSuccess");
            sendBroadcast(K.S_ADOBEPASS_BROADCAST_CATION_LOGIN_STATUS_CHANGED, description);
            onSuccess();
        }

        /**
         * Failures are broadcast with the same action as successes, so receivers see every login
         * attempt end.
         */
        @Override
        public void onLoginFailed(AdobeFailedSupporter.AdobeError error) {
            AdobeLog.i(S_LOG_TAG, "LocalLoginListener onLoginFailed:" + error);

            sendBroadcast(K.S_ADOBEPASS_BROADCAST_CATION_LOGIN_STATUS_CHANGED, description);
            onFailed(error);
        }

        @Override
        public AdobePassWebViewClient getWebViewClient() {
            AdobeLog.i(S_LOG_TAG, "LocalLoginListener getWebViewClient");
            return getAdobePassWebViewClient();
        }

        private boolean isShowingWebViewFragment() {
            AdobeLog.i(S_LOG_TAG, "LocalLoginListener isShowingWebViewFragment:" + isShowingWebViewFragment);
            return isShowingWebViewFragment;
        }

        /**
         * With hideOnly true, the fragment is already on screen and only gets its callback object
         * set. Otherwise it is added, replaced into the container when replaceResId > 0 or shown
         * as a dialog tagged dialog. Example: the short login passes -1, the test -1 > 0 fails,
         * and the dialog path runs.
         */
        public void initViews(boolean hideOnly) {
            AdobeLog.i(S_LOG_TAG, "LocalLoginListener initViews reset:" + hideOnly);
            if (!hideOnly) {
                if (replaceResId > 0) {
                    fragmentManager.beginTransaction().replace(replaceResId, loginFragment).commit();
                } else {
                    final FragmentTransaction ft = fragmentManager.beginTransaction();
                    // An earlier fragment under the same tag is removed in the same transaction,
                    // and addToBackStack lets back undo the show.
                    final Fragment prev = fragmentManager.findFragmentByTag("dialog");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.addToBackStack(null);
                    loginFragment.show(ft, "dialog");
                }
            }
            // Set in both modes, so the fragment's provider choice, back, dismiss and reset events
            // reach this session.
            loginFragment.setThinProviderDialogSupport(this);
        }

        /**
         * Marks the list page as current, shows it, fills it with the providers and then stores
         * the callback that receives the user's pick.
         */
        public void showMvpdList(ArrayList<NLMvpd> mvpds, ProviderDialogSupport providerListener) {
            AdobeLog.i(S_LOG_TAG, "LocalLoginListener showMvpdList mvpds:" + mvpds);
            isShowingWebViewFragment = false;
            showPage(true);
            loginFragment.onMvpdListLoaded(mvpds);
            this.providerListener = providerListener;
        }

        /**
         * true selects the provider list page, false the web view page.
         */
        private void showPage(boolean isFirst) {
            AdobeLog.i(S_LOG_TAG, "LocalLoginListener showPage isFirstpage:" + isFirst);
            if (isFirst) {
                AdobeLog.i(S_LOG_TAG, "LocalLoginListener showPage showMvpdList");
                loginFragment.showMvpdList();
            } else {
                AdobeLog.i(S_LOG_TAG, "LocalLoginListener showPage showWebView");
                loginFragment.showWebView();
            }
        }

        /**
         * Switches the fragment to its web view page and hands that web view to the base login
         * through displayWebView.
         */
        public WebView showMvpdWebViewLogin() {
            AdobeLog.i(S_LOG_TAG, "LocalLoginListener showMvpdWebViewLogin");
            isShowingWebViewFragment = true;
            showPage(false);
            return loginFragment.getLoginWebView();
        }

        /**
         * Used only by back handling: it returns to the list page without touching
         * providerListener, so a later pick still reaches the same callback.
         */
        private void hideMvpdWebViewLogin() {
            AdobeLog.i(S_LOG_TAG, "LocalLoginListener hideMvpdWebViewLogin");
            isShowingWebViewFragment = false;
            showPage(true);
        }

        public AdobePassWebViewClient getAdobePassWebViewClient() {
            AdobeLog.i(S_LOG_TAG, "LocalLoginListener getAdobePassWebViewClient");
            return loginFragment.getLoginWebViewClient();
        }


        /**
         * Ends the session: the outer call clears mLocalLoginListener, and with auto-dismiss the
         * fragment is removed from its container or, in dialog mode, dismissed.
         */
        public void resetFragments() {
            AdobeLog.i(S_LOG_TAG, "LocalLoginListener resetFragments isAutoDismiss:" + isAutoDismiss);
            BaseThinAdobePassAccount.this.resetFragments();
            if (isAutoDismiss) {
                if (replaceResId > 0) {
                    AdobeLog.i(S_LOG_TAG, "LocalLoginListener resetFragments remove fragment");
                    fragmentManager.beginTransaction().remove(loginFragment).commit();
                } else {
                    AdobeLog.i(S_LOG_TAG, "LocalLoginListener resetFragments dismiss fragment");
                    loginFragment.dismiss();
                }
            }
        }

        /**
         * The fragment is told first, then the session is cleared and the UI possibly closed, and
         * only then does the caller's listener run, so code in that listener sees no active
         * session. That listener is called without a null check, so login must be given a non-null
         * listener.
         */
        public void onSuccess() {
            AdobeLog.i(S_LOG_TAG, "LocalLoginListener onSuccess");
            loginFragment.onLoginSuccess();
            resetFragments();
            loginListener.onSuccess();
        }

        /**
         * Mirrors onSuccess in the same order, passing the error to the fragment and then to the
         * caller.
         */
        public void onFailed(AdobeFailedSupporter.AdobeError error) {
            AdobeLog.i(S_LOG_TAG, "LocalLoginListener onFailed:" + error);
            loginFragment.onLoginFailed(error);
            resetFragments();
            loginListener.onFailed(error);
        }

        @Override
        public void setProvider(String providerId) {
            AdobeLog.i(S_LOG_TAG, "LocalLoginListener setProvider mvpdId:" + providerId);
            if (providerListener != null) {
                providerListener.setProvider(providerId);
            }
        }

        /**
         * Back presses from the fragment follow the outer onBackPressed rules; the return value
         * tells the fragment whether the press was consumed.
         */
        @Override
        public boolean onBackPressed() {
            AdobeLog.i(S_LOG_TAG, "LocalLoginListener onBackPressed");
            return BaseThinAdobePassAccount.this.onBackPressed();
        }

        /**
         * When the login UI is closed without a completed login, the base state is reset with no
         * listener; in every case the session field is cleared.
         */
        @Override
        public void onDismiss() {
            AdobeLog.i(S_LOG_TAG, "LocalLoginListener onDismiss");
            boolean isLogin = BaseThinAdobePassAccount.this.isLogin();
            if (!isLogin) {
                AdobeLog.i(S_LOG_TAG, "LocalLoginListener not logined, reset");
                BaseThinAdobePassAccount.this.reset(null);
            }
            BaseThinAdobePassAccount.this.resetFragments();
        }

        @Override
        public void onReset() {
            AdobeLog.i(S_LOG_TAG, "LocalLoginListener reset UI");
            loginFragment.onReset();
        }
    }

    /**
     * Guards the caller's getAuthorization listener. onCheckAuthorizationStart passes through
     * while the listener is set. The first onFailed or onSuccess is forwarded and then drops the
     * listener, so later outcomes and start calls are ignored. Example: a login failure delivered
     * through onFailed leaves listener null, so nothing more reaches the caller.
     */
    private class LocalAuthorizationListener implements AdobeThinListenerGetAuthorization {
        private AdobeThinListenerGetAuthorization listener;

        public LocalAuthorizationListener(final AdobeThinListenerGetAuthorization listener) {
            AdobeLog.i(S_LOG_TAG, "LocalAuthorizationListener created");
            this.listener = listener;
        }

        @Override
        public void onCheckAuthorizationStart() {
            AdobeLog.i(S_LOG_TAG, "LocalAuthorizationListener onCheckAuthorizationStart");
            if (listener != null) {
                this.listener.onCheckAuthorizationStart();
            }
        }

        @Override
        public void onFailed(AdobeFailedSupporter.AdobeError error) {
            AdobeLog.i(S_LOG_TAG, "LocalAuthorizationListener onFailed:" + error);
            if (listener != null) {
                listener.onFailed(error);
            }
            listener = null;
        }

        @Override
        public void onSuccess(String token, String resourceId) {
            AdobeLog.i(S_LOG_TAG, "LocalAuthorizationListener onSuccess token:" + token + " ; resourceId:" + resourceId);
            if (listener != null) {
                listener.onSuccess(token, resourceId);
            }
            listener = null;
        }

    }

    /**
     * Public constants shared with receivers of the status broadcast.
     */
    public static final class K {

        /**
         * Broadcast action sent after login, logout and reset; receivers read the description
         * extra to see which operation it was.
         */
        public static final String S_ADOBEPASS_BROADCAST_CATION_LOGIN_STATUS_CHANGED = "com.garlavo.android.adobepass.BaseThinAdobePassAccount.K.S_ADOBEPASS_BROADCAST_CATION_LOGIN_STATUS_CHANGED";
        /**
         * Extra key whose value is one of the description strings below.
         */
        public static final String S_ADOBEPASS_BROADCAST_KEY_STRING_DESCRIPTION = "com.garlavo.android.adobepass.BaseThinAdobePassAccount.K.S_ADOBEPASS_BROADCAST_KEY_STRING_DESCRIPTION";

        /**
         * The login description also marks logins from the public login overloads, while the
         * getAuthorization one marks logins started by getAuthorization.
         */
        public static final String S_ADOBEPASS_BROADCAST_DESCRIPTION_FROM_LOGIN = "from login";
        public static final String S_ADOBEPASS_BROADCAST_DESCRIPTION_FROM_RESET = "from reset";
        public static final String S_ADOBEPASS_BROADCAST_DESCRIPTION_FROM_LOGOUT = "from logout";
        public static final String S_ADOBEPASS_BROADCAST_DESCRIPTION_FROM_GETAUTHORIZATION = "from getAuthriozation";
    }
}
