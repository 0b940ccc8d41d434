/*
 * Drives AdobePassAccount through init, provider login, authorization, token validation and logout
 * under Robolectric. Every listener appends a short label to one shared log, so each test checks
 * the exact order of callbacks as a list string. The credential comes from a test resource through
 * the Account override. The provider list comes from a system property that is set before each
 * test and cleared after it. Queued work is flushed by idling the main looper after each call,
 * except for token validation, which polls the log.
 */
package com.garlavo.android.adobepass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.adobe.adobepass.accessenabler.api.AccessEnabler;
import com.garlavo.android.adobepass.bean.AdobePassConfigration;
import com.garlavo.android.adobepass.bean.NLMvpd;
import com.garlavo.android.adobepass.bean.ResourceInfo;
import com.garlavo.android.adobepass.componet.AdobePassWebViewClient;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerCheckAuthorization;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerCheckLoginStatus;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerInit;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerLogin;
import com.garlavo.android.adobepass.interfaces.listener.AdobeListenerLogout;
import com.garlavo.android.adobepass.interfaces.listener.ValidateMVPDTokenListener;
import com.garlavo.android.adobepass.interfaces.listener.support.AdobeFailedSupporter.AdobeError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

import stubs.nls.NlsBackend;
import stubs.nls.NlsData;
import java.util.ArrayList;
import java.util.List;

/**
 * JUnit builds a new instance for each test, so log, dialog, webView and token start empty every
 * time. Robolectric supplies the Context, SharedPreferences, WebView and main Looper the account
 * uses.
 */
@RunWith(RobolectricTestRunner.class)
public class AdobePassAccountFlowTest {

    /** The account with its credential read from the test data instead of a raw resource. */
    static class Account extends AdobePassAccount {
        /**
         * The id argument is ignored: every read returns requestor.p12 from the test classpath.
         * The password in the configuration then decides whether init succeeds; with a wrong one
         * the first test expects CONFIG_ERROR.
         */
        @Override
        protected InputStream getRawInputStream(Context context, int id) {
            return AdobePassAccountFlowTest.class.getResourceAsStream("/adobepass/requestor.p12");
        }
    }

    /** What the listeners heard, in order. */
    final List<String> log = new ArrayList<>();
    /**
     * Captured in displayProviderDialog so the test can choose a provider later, as the user would
     * in the dialog. It stays null until login reaches that step.
     */
    AdobeListenerLogin.ProviderDialogSupport dialog;
    /**
     * Set only when the account asks for a page view, which the login test expects right after a
     * provider is chosen.
     */
    WebView webView;

    /**
     * The failure label carries the error's enum name, so a test can tell failure causes apart.
     * The other listeners log only success or failure.
     */
    AdobeListenerInit initListener = new AdobeListenerInit() {
        @Override public void onSuccess() { log.add("init"); }
        @Override public void onFailed(AdobeError error) { log.add("init failed " + error.name()); }
    };

    AdobeListenerCheckLoginStatus statusListener = new AdobeListenerCheckLoginStatus() {
        @Override public void onSuccess() { log.add("signed in"); }
        @Override public void onFailed(AdobeError error) { log.add("not signed in"); }
    };

    AdobeListenerLogout logoutListener = new AdobeListenerLogout() {
        @Override public void onSuccess() { log.add("logged out"); }
        @Override public void onFailed(AdobeError error) { log.add("logout failed"); }
    };

    /**
     * Last token passed to onCheckAuthorizationSuccess; the validation step hands it to
     * validateToken.
     */
    String token;

    AdobeListenerCheckAuthorization authorizationListener = new AdobeListenerCheckAuthorization() {
        @Override public void onCheckAuthorizationSuccess(String token, String resource) {
            // The qualified this is needed because the parameter named token hides the field.
            AdobePassAccountFlowTest.this.token = token;
            log.add("token " + resource);
        }
        @Override public void onCheckAuthorizationFailed(AdobeError error) { log.add("no token"); }
    };

    ValidateMVPDTokenListener validationListener = new ValidateMVPDTokenListener() {
        @Override public void onValidateTokenSuccess(String mvpdId) { log.add("valid"); }
        @Override public void onValidateTokenFailed(AdobeError error, String mvpdId) { log.add("invalid"); }
    };

    AdobeListenerLogin loginListener = new AdobeListenerLogin() {
        // Returning null leaves the account to pick the page's client. The login test reaches that
        // client through the WebView shadow instead of holding it.
        @Override public AdobePassWebViewClient getWebViewClient() { return null; }
        @Override public WebView displayWebView() {
            webView = new WebView(RuntimeEnvironment.getApplication());
            return webView;
        }
        @Override public void displayProviderDialog(ArrayList<NLMvpd> providers, ProviderDialogSupport listener) {
            dialog = listener;
            // providers.get(0) throws on an empty list, so this label also checks that at least
            // one provider arrived. With the property from providers() the test expects a count of
            // 2 and the first listed id.
            log.add("providers " + providers.size() + " " + providers.get(0).getId());
        }
        @Override public void onLoginSuccess() { log.add("login"); }
        @Override public void onLoginFailed(AdobeError error) { log.add("login failed"); }
    };

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void providers() {
        // Two comma-separated entries, each an id and a name joined by '|'. The login test expects
        // both in the dialog, in this order.
        System.setProperty(AccessEnabler.MVPDS_SETTING, "Comcast_SSO|Xfinity,Dish|DISH");
    }

    @After
    public void clear() {
        // Cleared after each test so the list does not leak into later test classes running in the
        // same JVM.
        System.clearProperty(AccessEnabler.MVPDS_SETTING);
    }

    /**
     * Runs every task queued on the paused main looper; callbacks the account posts reach the log
     * only after this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Requestor "BTN" with the given p12 password; only the password varies between tests.
     */
    private Account init(String password) {
        return init(new AdobePassConfigration("BTN", password, 1));
    }

    private Account init(AdobePassConfigration config) {
        Account account = new Account();
        account.init(context, config, initListener);
        // A single idle is enough for the init callback to be logged before the caller asserts on
        // it.
        idle();
        return account;
    }

    @Test
    public void aCredentialThatCannotSignTheRequestorStopsTheSetUp() {
        init("wrong password");
        assertEquals("[init failed CONFIG_ERROR]", log.toString());
    }

    @Test
    public void aSignInWithAProviderIsNotGrantedByTheStandIn() {
        // The right password lets init succeed, but no provider is signed in yet.
        Account account = init("secret01");
        assertEquals("[init]", log.toString());
        assertFalse(account.isLogin());

        log.clear();
        // Login first shows the provider choice; no page exists until a provider is set.
        account.login(loginListener);
        idle();
        assertEquals("[providers 2 Comcast_SSO]", log.toString());

        // Choosing through the captured dialog support makes the account call displayWebView, so
        // webView is non-null afterwards.
        dialog.setProvider("Comcast_SSO");
        idle();
        assertNotNull(webView);
        // the provider's page ends on the redirect address
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, AccessEnabler.ADOBEPASS_REDIRECT_URL);
        // Reaching the redirect address ends this flow with onLoginFailed rather than
        // onLoginSuccess, and the account stays signed out.
        idle();
        assertEquals("[providers 2 Comcast_SSO, login failed]", log.toString());
        assertFalse(account.isLogin());

        log.clear();
        // Without a sign-in, authorization reports no token.
        account.checkAuthorization("BTN", authorizationListener);
        idle();
        assertEquals("[no token]", log.toString());
    }

    @Test
    public void eachVideosResourceIdNamesThatVideo() {
        // Called on an account that was never initialized. Each ResourceInfo's second argument
        // must appear in a guid element, so the two videos get different resource ids.
        Account account = new Account();
        assertTrue(account.getResourcesId(new ResourceInfo("Game 1", "101", "TV-G")).contains("<guid>101</guid>"));
        assertTrue(account.getResourcesId(new ResourceInfo("Game 2", "102", "TV-G")).contains("<guid>102</guid>"));
    }

    @Test
    public void aSignedInProviderAuthorizesResourcesWithATokenTheBackendAcceptsUntilLogout() throws Exception {
        // Starts a local NlsBackend from the bundled data; the finally block stops it even when an
        // assertion fails.
        NlsBackend backend = new NlsBackend(NlsData.INSTANCE.load()).start(0);
        try {
            // test-only: a provider sign-in in the SDK's storage
            context.getSharedPreferences(AccessEnabler.PREFERENCES, Context.MODE_PRIVATE)
                    .edit().putString(AccessEnabler.KEY_MVPD, "TestCable").commit();
            AdobePassConfigration config = new AdobePassConfigration("BTN", "secret01", 1);
            config.setLocValidateTokenServer(backend.getBaseUrl() + "/adobepass/validate");
            // Init runs after the preference write so the account finds the stored provider id.
            // That is why isLogin is true and getCurrentMvpdId returns it.
            Account account = init(config);
            assertEquals("[init]", log.toString());
            assertTrue(account.isLogin());
            assertEquals("TestCable", account.getCurrentMvpdId());

            log.clear();
            account.checkAuthorization("BTN", authorizationListener);
            idle();
            // The logged label is the resource string the account passes back with the token.
            assertEquals("[token BTN]", log.toString());

            account.validateToken(token, new ResourceInfo("BTN", "BTN", null), validationListener);
            // validateToken reports off the main thread, so this polls until the log holds two
            // entries rather than idling once. The second call then waits for three.
            awaitLog(2);
            // A token made by Base64-encoding a plain string is expected to be rejected. The log
            // then reads valid for the real token followed by invalid.
            account.validateToken(Base64.encodeToString("TestCable|BTN|0".getBytes(), Base64.NO_WRAP),
                    new ResourceInfo("BTN", "BTN", null), validationListener);
            awaitLog(3);
            assertEquals("[token BTN, valid, invalid]", log.toString());

            log.clear();
            // Logout clears the stored sign-in, so checkLoginStats afterwards reports failure.
            account.logout(logoutListener);
            idle();
            assertEquals("[logged out]", log.toString());
            assertFalse(account.isLogin());
            account.checkLoginStats(statusListener);
            idle();
            assertEquals("[logged out, not signed in]", log.toString());
        } finally {
            backend.stop();
        }
    }

    /**
     * Polls every 10 ms, idling the looper each time so posted callbacks run, until the log has
     * size entries or 10 s pass. It returns quietly on timeout, which leaves the next assertEquals
     * to fail and show the actual log.
     */
    private void awaitLog(int size) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (log.size() < size && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            idle();
        }
    }
}
