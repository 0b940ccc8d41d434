package com.garlavo.media.control.compat;

import android.os.Build;
import android.view.SurfaceHolder;

/**
 * Surface types only matter before Android 3.0; later platforms set them automatically.
 */
public final class SurfaceCompat {

    private SurfaceCompat() {
    }

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }

    @SuppressWarnings("deprecation")
    public static void setType(SurfaceHolder holder, int type) {
        holder.setType(type);
    }
}
