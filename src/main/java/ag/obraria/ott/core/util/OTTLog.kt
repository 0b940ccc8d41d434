package ag.obraria.ott.core.util

import android.util.Log

/**
 * The core's debug log: tagged lines to logcat.
 */
object OTTLog {
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun e(tag: String, message: String) {
        Log.e(tag, message)
    }
}
