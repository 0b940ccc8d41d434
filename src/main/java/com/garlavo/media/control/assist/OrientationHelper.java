package com.garlavo.media.control.assist;

import android.content.Context;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

/**
 * Device orientation from the sensor, as Configuration.ORIENTATION_PORTRAIT or
 * ORIENTATION_LANDSCAPE.
 */
public final class OrientationHelper {

    private OrientationHelper() {
    }

    /**
     * Reports each change of the held orientation. Angles within 30 degrees of upright or upside
     * down are portrait, within 30 degrees of either side landscape; angles between keep the last
     * orientation, so a tilted device does not flip back and forth.
     */
    public abstract static class OrientationListener {

        private final OrientationEventListener sensorListener;
        private int orientation = Configuration.ORIENTATION_UNDEFINED;

        public OrientationListener(Context context) {
            sensorListener = new OrientationEventListener(context) {
                @Override
                public void onOrientationChanged(int degrees) {
                    onDegrees(degrees);
                }
            };
        }

        final void onDegrees(int degrees) {
            if (degrees == OrientationEventListener.ORIENTATION_UNKNOWN) {
                return;
            }
            final int fromUpright = Math.abs(((degrees + 90) % 180) - 90);
            final int next;
            if (fromUpright <= 30) {
                next = Configuration.ORIENTATION_PORTRAIT;
            } else if (fromUpright >= 60) {
                next = Configuration.ORIENTATION_LANDSCAPE;
            } else {
                return;
            }
            if (next != orientation) {
                orientation = next;
                onOrientationChanged(next);
            }
        }

        public void enable() {
            orientation = Configuration.ORIENTATION_UNDEFINED;
            if (sensorListener.canDetectOrientation()) sensorListener.enable();
        }

        public void disable() {
            sensorListener.disable();
        }

        public abstract void onOrientationChanged(int orientation);
    }
}
