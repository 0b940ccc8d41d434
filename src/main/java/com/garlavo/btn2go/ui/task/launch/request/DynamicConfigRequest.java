/*
 * Installs the services node as the app configuration. It then compares the installed app's
 * version code with each policy's minimumVersion and stops at the first policy the app is too old
 * for.
 */
package com.garlavo.btn2go.ui.task.launch.request;

import android.content.Context;
import android.content.pm.PackageManager;

import com.garlavo.engine.application.data.ConfigNode;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.toolkit.task.request.Request;
import com.garlavo.toolkit.util.ParseUtil;

/**
 * Publishes the loaded configuration and applies the launch policies: a policy with a
 * "minimumVersion" above the app's version code stops the launch, and the app closes
 * (shouldFinish).
 */
public class DynamicConfigRequest extends Request {

    public static final int ERROR_POLICY = 2;

    private final Context context;
    private final ConfigNode services;
    private final ConfigNode policies;
    public boolean shouldFinish;

    public DynamicConfigRequest(Context context, ConfigNode services, ConfigNode policies) {
        this.context = context.getApplicationContext();
        this.services = services;
        this.policies = policies;
    }

    @Override
    protected void run() throws PackageManager.NameNotFoundException {
        // Set before the version check, so the configuration is in place even when a policy stops
        // the launch.
        AppConfig.getInstance().setConfiguration(services);
        int version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        for (int i = 0; i < policies.size(); i++) {
            // Example: a version code of 40 against a minimum of 42 sets shouldFinish and
            // ERROR_POLICY and ends the loop. A minimum of 40 or less moves on to the next policy.
            int minimum = ParseUtil.toInt(policies.getItem(i).getField("minimumVersion").asString(), 0);
            if (version < minimum) {
                shouldFinish = true;
                setErrorCode(ERROR_POLICY);
                return;
            }
        }
    }
}
