package tv.freewheel.hybrid;

import android.app.Activity;
import android.content.Context;

import java.net.URL;

/**
 * Stand-in for the FreeWheel hybrid SDK (not served by any registry): the helper that tracks the
 * ads stitched into a stream. The stitching service is not here, so it tracks nothing.
 */
public class StreamStitcherHelper {

    public StreamStitcherHelper(Activity activity, Context context, URL url) {
    }

    public void start() {
    }

    public void stop() {
    }

    public void handleMetadata(String key, String value, long position) {
    }

    public void handleProgressUpdate(long position) {
    }
}
