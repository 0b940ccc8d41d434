package tv.freewheel.hybrid.utils;

import android.util.Log;

/**
 * Stand-in for the FreeWheel hybrid SDK (not served by any registry): a log tagged with the owner's class name.
 */
public class Logger {

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(Object owner) {
        return new Logger(owner.getClass().getSimpleName());
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void verbose(String message) {
        Log.v(tag, message);
    }

    public void warn(String message) {
        Log.w(tag, message);
    }
}
