package android.support.v7.app;

import android.content.Context;

/**
 * Stand-in for android.support.v7.app.MediaRouteControllerDialog of the support library's
 * mediarouter-v7 (not served): the dialog that controls the connected media route, here an
 * AlertDialog with a volume control switch.
 */
public class MediaRouteControllerDialog extends AlertDialog {

    private boolean volumeControlEnabled = true;

    public MediaRouteControllerDialog(Context context) {
        super(context);
    }

    public void setVolumeControlEnabled(boolean enable) {
        volumeControlEnabled = enable;
    }

    public boolean isVolumeControlEnabled() {
        return volumeControlEnabled;
    }
}
