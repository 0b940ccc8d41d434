package com.garlavo.btn2go;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import stubs.nls.NlsBackend;

/**
 * Runs program 2 against the NLS stand-in: starts the stand-in once, before Robolectric creates
 * the application, and points the app's settings at it (the host's part).
 */
public class NlsRunner extends RobolectricTestRunner {

    private static NlsBackend backend;

    public NlsRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        start();
    }

    static synchronized NlsBackend start() {
        if (backend == null) {
            backend = new NlsBackend(stubs.nls.NlsData.INSTANCE.load()).start(0);
            System.setProperty("nls.cdn.url", backend.getBaseUrl());
            System.setProperty("dynamic_configuration_feed", backend.getConfigFeedUrl());
            System.setProperty("nl_app_id", backend.getAppId());
            System.setProperty("nl_app_signed_id", backend.getSignedAppId());
            System.setProperty("adobepass.mvpds", "TestCable|Test Cable,SampleSat|Sample Satellite");
        }
        return backend;
    }

    /** The stand-in's address (tests run in Robolectric's class loader: the runner's setting tells it). */
    public static String baseUrl() {
        return System.getProperty("nls.cdn.url");
    }
}
