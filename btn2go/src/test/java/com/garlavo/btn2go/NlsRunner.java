package com.garlavo.btn2go;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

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

    /**
     * Tests mark cards paid in the billing stand-in the backend reads (one class, not the sandbox's copy);
     * by class, since Robolectric's sandbox cache tells configurations apart by their classes only.
     */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("stubs.billing.PlayStore").build();
    }

    /** Each test starts the app anew: the local broadcasts of an earlier test's screens are not kept. */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Field instance = sandbox.bootstrappedClass(android.support.v4.content.LocalBroadcastManager.class)
                .getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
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
