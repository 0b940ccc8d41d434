/*
 * Holds shared constants, currently the log tag string "Common".
 */
package com.valroto.android.foxkit.common.constants

object Constants {
    const val TAG = "Common"
}
