package com.garlavo.btn2go.ui.task.launch.request;

import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.toolkit.task.request.Request;
import com.garlavo.toolkit.util.ParseUtil;

/**
 * Keeps the splash up for its minimum time: it ends that many milliseconds (the setting of the
 * given name, read when it ends) after it was created.
 */
public class SplashTimeRequest extends Request {

    private final String settingName;
    private final long createdAt = System.currentTimeMillis();

    public SplashTimeRequest(String settingName) {
        this.settingName = settingName;
    }

    @Override
    protected void run() throws InterruptedException {
        long minimum = ParseUtil.toInt(AppConfig.ShareUrlBuilder.getSetting(settingName), 0);
        long remaining = createdAt + minimum - System.currentTimeMillis();
        if (remaining > 0) {
            Thread.sleep(remaining);
        }
    }
}
