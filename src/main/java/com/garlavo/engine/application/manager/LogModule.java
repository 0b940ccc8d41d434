package com.garlavo.engine.application.manager;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.garlavo.engine.application.ApplicationManager;
import com.garlavo.services.manager.NLSClient;

/**
 * Logging of the libraries: the services library logs its requests in debuggable builds.
 */
public class LogModule extends ApplicationManager {

    @Override
    protected void onCreate(Application application) {
        NLSClient.setLogging((application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }
}
