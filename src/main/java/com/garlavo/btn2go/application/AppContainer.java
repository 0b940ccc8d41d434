package com.garlavo.btn2go.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.adobe.adobepass.accessenabler.api.AccessEnabler;
import com.garlavo.btn2go.application.nlservices.request.BTNBillingInfoRequest;
import com.garlavo.btn2go.application.nlservices.request.BTNPurchaseRequest;
import com.garlavo.btn2go.application.nlservices.request.BTNSchoolCheckRequest;
import com.garlavo.btn2go.application.nlservices.request.BTNSubscriptionRequest;
import com.garlavo.btn2go.application.nlservices.response.BTNBillingInfoResponse;
import com.garlavo.btn2go.application.nlservices.response.BTNSchoolCheckResponse;
import com.garlavo.btn2go.application.nlservices.response.BTNSubscriptionResponse;
import com.garlavo.engine.application.ApplicationManager;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.engine.application.startup.EngineInitializer;
import com.garlavo.services.NLSConstant;
import com.garlavo.services.NLSException;
import com.garlavo.services.NLSRequest;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.manager.NLSClient;
import com.garlavo.services.request.NLSDeviceLinkingRequest;
import com.garlavo.services.request.NLSEndSessionRequest;
import com.garlavo.services.request.NLSRegistrationRequest;
import com.garlavo.services.response.NLSDeviceLinkingResponse;
import com.garlavo.services.response.NLSEndSessionResponse;
import com.garlavo.services.response.NLSPurchaseResponse;
import com.garlavo.services.response.NLSRegistrationResponse;

/**
 * The app's managers (ApplicationManager), each registered by BTNApplication under its key.
 */
public final class AppContainer {

    private AppContainer() {
    }

    /**
     * The one way to the NLS backend ("app.manager.api"), and the BTN account it signs in: every
     * request goes through execute once the services library is set up (EngineInitializer). The
     * account (user, BTN+ subscription) is kept across starts; the backend keeps the session.
     * Also the campus check (/service/schoolcheck answers "oncampus" with the school's name;
     * FILTER_SCHOOLCHECK is sent when it is known).
     */
    public static class ApiManager extends ApplicationManager {

        public static final String FILTER_SCHOOLCHECK = "com.garlavo.btn.intentfilter.FILTER_SCHOOLCHECK";

        private static final long SETUP_TIMEOUT_MILLIS = 60000;
        private static final String PREFERENCES = "app.manager.api";

        private static ApiManager sInstance;

        private Context context;
        private String username;
        private String token;
        private boolean hasSubscription;
        private boolean hasFutureSubscription;
        private BTNSubscriptionResponse subscription;
        private boolean onCampus;
        private String schoolName;

        public ApiManager() {
            sInstance = this;
        }

        public static synchronized ApiManager getInstance() {
            if (sInstance == null) {
                sInstance = new ApiManager();
            }
            return sInstance;
        }

        public static ApiManager getDefault() {
            return getInstance();
        }

        @Override
        protected void onCreate(Application application) {
            context = application;
            SharedPreferences preferences = preferences();
            synchronized (this) {
                username = preferences.getString("username", null);
                token = preferences.getString("token", null);
                hasSubscription = preferences.getBoolean("hasSubscription", false);
                hasFutureSubscription = preferences.getBoolean("hasFutureSubscription", false);
            }
        }

        /**
         * Sends a request (not on the main thread).
         *
         * @throws NLSException when the services library could not be set up, or the call failed
         */
        public <T extends NLSResponse> T execute(NLSRequest<T> request) throws NLSException {
            NLSClient client = EngineInitializer.getServiceClient(SETUP_TIMEOUT_MILLIS);
            if (client == null) {
                throw new NLSException("the services library is not set up");
            }
            return client.execute(request);
        }

        /**
         * Signs the account in on this device.
         */
        public NLSDeviceLinkingResponse linkDevice(String username, String password) throws NLSException {
            NLSDeviceLinkingResponse response = execute(new NLSDeviceLinkingRequest(context, username, password));
            if (response.isSuccess()) {
                keepAccount(response);
            }
            return response;
        }

        public NLSDeviceLinkingResponse login(String username, String password) throws NLSException {
            return linkDevice(username, password);
        }

        /**
         * Signs the kept account in again with its token, to read its subscriptions anew; an
         * account the backend no longer knows is dropped. Null when nobody is signed in.
         */
        public NLSDeviceLinkingResponse refreshAccount() throws NLSException {
            String linkToken;
            synchronized (this) {
                linkToken = token;
            }
            if (linkToken == null) {
                return null;
            }
            NLSDeviceLinkingResponse response = execute(new NLSDeviceLinkingRequest(linkToken));
            if (response.isSuccess()) {
                keepAccount(response);
            } else if (NLSConstant.ResponseCode.RESPONSE_CODE_LOGINEXPIRED.equals(response.getCode())
                    || NLSConstant.ResponseCode.RESPONSE_CODE_LOGINFAILED.equals(response.getCode())
                    || NLSConstant.ResponseCode.RESPONSE_CODE_LOGINNOTFOUND.equals(response.getCode())) {
                dropAccount();
            }
            return response;
        }

        /**
         * Ends the session; the account is dropped when the backend confirms.
         */
        public NLSEndSessionResponse logout() throws NLSException {
            NLSEndSessionResponse response = execute(new NLSEndSessionRequest());
            if (response.isSuccess()) {
                dropAccount();
            }
            return response;
        }

        public NLSEndSessionResponse endSession() throws NLSException {
            return logout();
        }

        public NLSRegistrationResponse register(NLSRegistrationRequest request) throws NLSException {
            return execute(request);
        }

        public NLSPurchaseResponse purchase(BTNPurchaseRequest request) throws NLSException {
            return execute(request);
        }

        /**
         * The offer for sku (the annual one when empty), kept for getSubscription.
         */
        public BTNSubscriptionResponse loadSubscription(String sku) throws NLSException {
            BTNSubscriptionResponse response = execute(new BTNSubscriptionRequest(sku));
            synchronized (this) {
                subscription = response;
            }
            return response;
        }

        public synchronized BTNSubscriptionResponse getSubscription() {
            return subscription;
        }

        public BTNBillingInfoResponse loadBillingInfo(BTNBillingInfoRequest request) throws NLSException {
            return execute(request);
        }

        /**
         * Drops what was loaded for the account (the subscription offer); it is loaded again
         * when next needed.
         */
        public synchronized void reset() {
            subscription = null;
        }

        public synchronized boolean isLoggedIn() {
            return username != null;
        }

        public synchronized String getUsername() {
            return username;
        }

        /**
         * A BTN+ subscription, running or starting later.
         */
        public synchronized boolean hasBtnPlus() {
            return hasSubscription || hasFutureSubscription;
        }

        /**
         * A BTN+ subscription that runs now.
         */
        public synchronized boolean isBtnPlusActive() {
            return hasSubscription;
        }

        public boolean isPlusSubscriber() {
            return isBtnPlusActive();
        }

        /**
         * The logo shown on free content (config "nl.service.sponsor", attribute "freeLogoUrl").
         */
        public String getFreeLogoUrl() {
            return AppConfig.ShareUrlBuilder.getAttribute("nl.service.sponsor", "freeLogoUrl");
        }

        /**
         * The TV provider the user is signed in with, or null.
         */
        public String getMvpdId() {
            return AccessEnabler.getContext().storageManager.getCurrentMvpdId();
        }

        /**
         * Asks the backend whether the device is on a campus network (not on the main thread).
         */
        public BTNSchoolCheckResponse checkSchool() throws NLSException {
            BTNSchoolCheckResponse response = execute(new BTNSchoolCheckRequest());
            synchronized (this) {
                onCampus = "oncampus".equals(response.getCode());
                schoolName = onCampus ? response.getSchoolName() : null;
            }
            if (context != null) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(FILTER_SCHOOLCHECK));
            }
            return response;
        }

        public synchronized boolean isOnCampus() {
            return onCampus;
        }

        public synchronized String getSchoolName() {
            return schoolName;
        }

        private void keepAccount(NLSDeviceLinkingResponse response) {
            synchronized (this) {
                username = response.getUsername();
                if (!TextUtils.isEmpty(response.getToken())) {
                    token = response.getToken();
                }
                hasSubscription = response.isHasSubscription();
                hasFutureSubscription = response.isHasFutureSubscription();
            }
            if (context != null) {
                preferences().edit().putString("username", username).putString("token", token)
                        .putBoolean("hasSubscription", hasSubscription)
                        .putBoolean("hasFutureSubscription", hasFutureSubscription).apply();
            }
        }

        private void dropAccount() {
            synchronized (this) {
                username = null;
                token = null;
                hasSubscription = false;
                hasFutureSubscription = false;
                subscription = null;
            }
            if (context != null) {
                preferences().edit().clear().apply();
            }
        }

        private SharedPreferences preferences() {
            return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        }
    }
}
