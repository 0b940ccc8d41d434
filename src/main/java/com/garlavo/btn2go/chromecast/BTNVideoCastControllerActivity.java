/*
 * Cast controller screen that shares the app-wide cast manager and requests portrait on tablets,
 * landscape on phones.
 */
package com.garlavo.btn2go.chromecast;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;

import com.garlavo.android.chromecast.CastManager;
import com.garlavo.android.chromecast.ui.activity.NLVideoCastControllerActivity;
import com.garlavo.btn2go.application.AppContainer.AppCastManager;
import com.garlavo.btn2go.util.DeviceUtils;

public class BTNVideoCastControllerActivity extends NLVideoCastControllerActivity {
    /**
     * The inflater calls this hook for each view it creates, so the orientation request repeats
     * per view before the base result is returned unchanged.
     */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (DeviceUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    protected CastManager getCastManager() {
        return AppCastManager.getInstance().getCastManager();
    }
}
