/*
 * Supplies the cast route controller dialog as a CastControllerDialog with volume control off and
 * a listener created with this fragment. onCreateControllerDialog delegates to the overridden a,
 * so both paths build the same dialog. The package-private callback field is written only by
 * setCallback in this file.
 */
package com.garlavo.android.chromecast.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.MediaRouteControllerDialog;

import com.google.android.libraries.cast.companionlibrary.cast.dialog.video.VideoMediaRouteControllerDialogFragment;
import com.garlavo.android.chromecast.listener.RouteControllerListener;

public class NLMediaRouteControllerDialogFragment extends VideoMediaRouteControllerDialogFragment {

    RouteControllerListener callback;

    private final RouteControllerListener controllerCallback = new ControllerDisconnectCallback(this);

    @Override
    public MediaRouteControllerDialog onCreateControllerDialog(Context context, Bundle savedInstanceState) {
        return a(context, savedInstanceState);
    }

    public void setCallback(RouteControllerListener callback) {
        this.callback = callback;
    }

    @Override
    public com.google.android.libraries.cast.companionlibrary.cast.dialog.video.VideoMediaRouteControllerDialog a(Context context,
            Bundle savedInstanceState) {
        CastControllerDialog dialog = new CastControllerDialog(context);
        // Every dialog built here has volume control disabled.
        dialog.setVolumeControlEnabled(false);
        // The listener field is created once per fragment and shared by every dialog it builds.
        dialog.setControllerListener(controllerCallback);
        return dialog;
    }
}
