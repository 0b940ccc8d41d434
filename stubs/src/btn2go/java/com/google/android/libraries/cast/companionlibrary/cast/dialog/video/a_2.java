package com.google.android.libraries.cast.companionlibrary.cast.dialog.video;

import android.content.Context;
import android.support.v7.app.MediaRouteControllerDialog;

/**
 * Stand-in for the Cast Companion Library (not served; needs Play services and a Cast device;
 * the app uses it under obfuscated names, a_2 for the video route controller dialog).
 */
public class a_2 extends MediaRouteControllerDialog {

    public a_2(Context context) {
        super(context);
    }
}
