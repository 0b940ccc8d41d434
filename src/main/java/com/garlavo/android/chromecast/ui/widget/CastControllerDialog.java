/*
 * The route controller dialog with two buttons. One is labelled cancel and has no click listener,
 * so it just closes the dialog. The other, stop casting, forwards the click to whatever
 * RouteControllerListener is set when the click happens.
 */
package com.garlavo.android.chromecast.ui.widget;

import android.content.Context;
import android.content.DialogInterface;

import com.garlavo.android.chromecast.listener.RouteControllerListener;
import com.google.android.libraries.cast.companionlibrary.cast.dialog.video.VideoMediaRouteControllerDialog;

/**
 * The route controller dialog: shows the connected device with a button that stops casting.
 */
class CastControllerDialog extends VideoMediaRouteControllerDialog {

    /**
     * Null until setControllerListener is called. It is read at click time, so a listener set
     * after construction still takes effect.
     */
    private RouteControllerListener controllerListener;

    CastControllerDialog(Context context) {
        super(context);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        setButton(BUTTON_NEGATIVE, context.getString(com.garlavo.android.chromecast.R.string.ccl_stop_casting),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener set, pressing stop casting does nothing beyond the
                        // dialog's own handling of the click.
                        if (controllerListener != null) {
                            controllerListener.onDisconnect();
                        }
                    }
                });
    }

    void setControllerListener(RouteControllerListener listener) {
        this.controllerListener = listener;
    }
}
