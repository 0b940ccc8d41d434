package com.parse;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Parse push (its service is shut down): a subscription cannot reach the service,
 * so the callback hears CONNECTION_FAILED on the main thread.
 */
public class ParsePush {

    public static void subscribeInBackground(final String channel, final SaveCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(new ParseException(ParseException.CONNECTION_FAILED,
                        "the push service is not reachable (channel \"" + channel + "\")"));
            }
        });
    }
}
