package com.garlavo.android.chromecast.util;

import android.content.Context;
import android.support.v7.media.MediaRouteSelector;
import android.view.View;
import android.widget.Toast;

import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.listener.CastListener;

/**
 * The cast device dialog. No media route (cast device) is found for the selector here, so it
 * says so and reports the dialog cancelled.
 */
public final class CastDialogUtil {

    private CastDialogUtil() {
    }

    public static void showCastDialog(Context context, View anchor, MediaRouteSelector selector, CastListener callback) {
        Toast.makeText(context, R.string.ccl_no_cast_device, Toast.LENGTH_SHORT).show();
        if (callback != null) {
            callback.onCancelled();
        }
    }
}
