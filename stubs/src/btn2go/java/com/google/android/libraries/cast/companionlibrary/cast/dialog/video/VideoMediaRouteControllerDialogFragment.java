package com.google.android.libraries.cast.companionlibrary.cast.dialog.video;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.MediaRouteControllerDialog;
import android.support.v7.app.MediaRouteControllerDialogFragment;

/**
 * Stand-in for the Cast Companion Library (not served; needs Play services and a Cast device):
 * the route controller dialog fragment; a(...) builds its dialog (obfuscated name of the
 * library's builder).
 */
public class VideoMediaRouteControllerDialogFragment extends MediaRouteControllerDialogFragment {

    public VideoMediaRouteControllerDialog a(Context context, Bundle savedInstanceState) {
        return new VideoMediaRouteControllerDialog(context);
    }

    @Override
    public MediaRouteControllerDialog onCreateControllerDialog(Context context, Bundle savedInstanceState) {
        return a(context, savedInstanceState);
    }
}
