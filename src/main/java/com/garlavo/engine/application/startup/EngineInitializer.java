package com.garlavo.engine.application.startup;

import android.app.Application;

import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.services.manager.NLSClient;
import com.garlavo.services.manager.NLSInitListener;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts the engine's services library at application start: NLSClient.setupWithAppId with the
 * local settings "nl_app_id" and "nl_app_signed_id" (the library reads its configuration file from
 * its CDN and checks the signed id there). The callback hears the outcome on the main thread;
 * callers on background threads wait for the client with getServiceClient.
 */
public final class EngineInitializer {

    public interface Callback {
        void onInitialized(boolean success);
    }

    private static volatile CountDownLatch sDone = new CountDownLatch(1);
    private static volatile NLSClient sClient;

    private EngineInitializer() {
    }

    public static void init(Application application, final Callback callback) {
        sClient = null;
        final CountDownLatch done = new CountDownLatch(1);
        sDone = done;
        NLSClient.setupWithAppId(application, AppConfig.ShareUrlBuilder.getSetting("nl_app_id"),
                AppConfig.ShareUrlBuilder.getSetting("nl_app_signed_id"), new NLSInitListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess() {
                        sClient = NLSClient.newInstance();
                        done.countDown();
                        if (callback != null) {
                            callback.onInitialized(true);
                        }
                    }

                    @Override
                    public void onFailed() {
                        done.countDown();
                        if (callback != null) {
                            callback.onInitialized(false);
                        }
                    }
                });
    }

    /**
     * Waits (not on the main thread) up to timeoutMillis for the start to end; the client, or null
     * when the services library could not be set up.
     */
    public static NLSClient getServiceClient(long timeoutMillis) {
        try {
            sDone.await(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return sClient;
    }
}
