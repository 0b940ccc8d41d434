package com.google.android.libraries.cast.companionlibrary.cast.dialog.video;

import android.content.Context;
import android.support.v7.app.MediaRouteControllerDialog;

/**
 * Stand-in for the Cast Companion Library (not served; needs Play services and a Cast device):
 * the video route controller dialog.
 */
public class VideoMediaRouteControllerDialog extends MediaRouteControllerDialog {

    public VideoMediaRouteControllerDialog(Context context) {
        super(context);
    }
}
