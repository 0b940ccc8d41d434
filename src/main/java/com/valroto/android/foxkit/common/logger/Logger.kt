/*
 * Forwards error, warning and info messages to android.util.Log; a null message is logged as an
 * empty string.
 */
package com.valroto.android.foxkit.common.logger

import android.util.Log

/**
 * The SDK's log calls, written to logcat.
 */
object Logger {
    fun e(tag: String, msg: String?, throwable: Throwable? = null) {
        Log.e(tag, msg.orEmpty(), throwable)
    }

    fun w(tag: String, msg: String?) {
        Log.w(tag, msg.orEmpty())
    }

    fun i(tag: String, msg: String?) {
        Log.i(tag, msg.orEmpty())
    }
}
