// Stand-in for Braze's logger (com.braze.support): writes to android.util.Log.
package com.braze.support

import android.util.Log

object BrazeLogger {
    @JvmStatic
    fun getBrazeLogTag(type: Class<*>): String = "Braze.${type.simpleName}"

    @JvmStatic
    fun w(tag: String, message: String) {
        Log.w(tag, message)
    }
}
