/*
 * Cast queue list screen that, once base setup is done, locks orientation to portrait on tablets
 * and landscape on phones, and hands the base class the app-wide cast manager from the
 * AppCastManager singleton.
 */
package com.garlavo.btn2go.chromecast;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.garlavo.android.chromecast.CastManager;
import com.garlavo.android.chromecast.ui.activity.QueueListViewActivity;
import com.garlavo.btn2go.application.AppContainer.AppCastManager;
import com.garlavo.btn2go.util.DeviceUtils;

public class BTNQueueListViewActivity extends QueueListViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DeviceUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected CastManager getCastManager() {
        return AppCastManager.getInstance().getCastManager();
    }
}
