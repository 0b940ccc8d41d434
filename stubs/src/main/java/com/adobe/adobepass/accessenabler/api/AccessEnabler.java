package com.adobe.adobepass.accessenabler.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.adobe.adobepass.accessenabler.models.Mvpd;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Stand-in for the Adobe Pass AccessEnabler SDK, the TV-provider (MVPD) sign-in service, which
 * is not served here and whose providers' sign-in pages cannot be reached. It runs the SDK's
 * flow against the app's delegate without any server:
 * <ul>
 * <li>setRequestor succeeds for a signed requestor; the requestor's providers are those of the
 * setting MVPDS_SETTING (JVM system property "id|Name,id|Name", none by default);</li>
 * <li>authentication: nobody is signed in with a provider. getAuthentication shows the provider
 * dialog, a chosen provider's sign-in page is the redirect address at once, and the token asked
 * for then is refused, so every sign-in ends unauthenticated;</li>
 * <li>authorization tokens (Base64 of "provider|resource|expiry millis", valid 10 minutes) are
 * issued only for a provider sign-in found in the SDK's storage (SharedPreferences PREFERENCES,
 * key KEY_MVPD), which only tests write.</li>
 * </ul>
 */
public class AccessEnabler {

    public static final String ADOBEPASS_REDIRECT_URL = "adobepass://android.app";
    public static final String MVPDS_SETTING = "adobepass.mvpds";
    public static final String PREFERENCES = "com.adobe.adobepass.accessenabler";
    public static final String KEY_MVPD = "authenticated_mvpd";

    private static final String NOT_AUTHENTICATED = "User Not Authenticated Error";
    private static final long TOKEN_LIFETIME_MILLIS = 10 * 60 * 1000;

    private static volatile AccessEnabler sInstance;
    private static final EnablerContext EMPTY_CONTEXT = new EnablerContext(null);

    private final EnablerContext context;
    private IAccessEnablerDelegate delegate;
    private String requestor;
    private String selectedProvider;

    public static final class Factory {
        private Factory() {
        }

        public static synchronized AccessEnabler getInstance(Context context) throws AccessEnablerException {
            if (context == null) {
                throw new AccessEnablerException("no context");
            }
            if (sInstance == null) {
                sInstance = new AccessEnabler(context.getApplicationContext());
            }
            return sInstance;
        }
    }

    /** What the SDK keeps: who is signed in with which provider. */
    public static final class StorageManager {
        private final Context context;

        StorageManager(Context context) {
            this.context = context;
        }

        public String getCurrentMvpdId() {
            return context == null ? null : preferences(context).getString(KEY_MVPD, null);
        }
    }

    /** The requestor's configuration: its providers. */
    public static final class Requestor {
        public ArrayList<Mvpd> getMvpds() {
            ArrayList<Mvpd> mvpds = new ArrayList<Mvpd>();
            String setting = System.getProperty(MVPDS_SETTING, "");
            for (String entry : setting.split(",")) {
                String[] parts = entry.split("\\|", 2);
                if (parts[0].trim().length() > 0) {
                    mvpds.add(new Mvpd(parts[0].trim(), parts.length > 1 ? parts[1].trim() : parts[0].trim()));
                }
            }
            return mvpds;
        }

        public Mvpd getMvpd(String id) {
            for (Mvpd mvpd : getMvpds()) {
                if (mvpd.getId().equals(id)) {
                    return mvpd;
                }
            }
            return null;
        }
    }

    public static final class EnablerContext {
        public final StorageManager storageManager;
        public final Requestor requestor = new Requestor();

        EnablerContext(Context context) {
            storageManager = new StorageManager(context);
        }
    }

    private AccessEnabler(Context context) {
        this.context = new EnablerContext(context);
    }

    public static EnablerContext getContext() {
        AccessEnabler enabler = sInstance;
        return enabler == null ? EMPTY_CONTEXT : enabler.context;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public void setDelegate(IAccessEnablerDelegate delegate) {
        this.delegate = delegate;
    }

    public void useHttps(boolean useHttps) {
    }

    public void setRequestor(String requestorId, String signedRequestorId, ArrayList<String> urls) {
        boolean signed = requestorId != null && signedRequestorId != null && signedRequestorId.length() > 0;
        requestor = signed ? requestorId : null;
        delegate.setRequestorComplete(signed ? 1 : 0);
    }

    private String currentMvpd() {
        return requestor == null ? null : context.storageManager.getCurrentMvpdId();
    }

    public void checkAuthentication() {
        String mvpd = currentMvpd();
        delegate.setAuthenticationStatus(mvpd != null ? 1 : 0, mvpd != null ? null : NOT_AUTHENTICATED);
    }

    public void getAuthentication() {
        if (currentMvpd() != null) {
            delegate.setAuthenticationStatus(1, null);
        } else if (selectedProvider == null) {
            delegate.displayProviderDialog(context.requestor.getMvpds());
        } else {
            delegate.navigateToUrl(ADOBEPASS_REDIRECT_URL);
        }
    }

    /**
     * The provider chosen in the dialog (its sign-in page is not reachable here, so the flow goes
     * straight to the redirect address); null cancels the sign-in.
     */
    public void setSelectedProvider(String mvpdId) {
        selectedProvider = mvpdId;
        if (mvpdId == null) {
            delegate.setAuthenticationStatus(0, "Provider not Selected Error");
        } else {
            delegate.navigateToUrl(ADOBEPASS_REDIRECT_URL);
        }
    }

    public void getSelectedProvider() {
        String id = currentMvpd() != null ? currentMvpd() : selectedProvider;
        delegate.selectedProvider(id == null ? null : context.requestor.getMvpd(id));
    }

    /**
     * After the sign-in page: the provider's answer. Here only a sign-in already in storage
     * counts.
     */
    public void getAuthenticationToken() {
        selectedProvider = null;
        checkAuthentication();
    }

    public void logout() {
        selectedProvider = null;
        if (context.storageManager.context != null) {
            preferences(context.storageManager.context).edit().remove(KEY_MVPD).apply();
        }
        // the provider's sign-out page is not reachable either: straight to the redirect address
        delegate.navigateToUrl(ADOBEPASS_REDIRECT_URL);
        delegate.setAuthenticationStatus(0, null);
    }

    public void checkAuthorization(String resourceId) {
        String mvpd = currentMvpd();
        if (mvpd == null) {
            delegate.tokenRequestFailed(resourceId, NOT_AUTHENTICATED, "No provider sign-in");
        } else {
            // a short media token: provider, resource, and when it expires
            String token = mvpd + "|" + resourceId + "|" + (System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS);
            delegate.setToken(Base64.encodeToString(token.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), resourceId);
        }
    }

    public void checkPreauthorizedResources(ArrayList<String> resourceIds) {
        delegate.preauthorizedResources(currentMvpd() != null && resourceIds != null
                ? new ArrayList<String>(resourceIds) : new ArrayList<String>());
    }
}
