/*
 * Maps the exception carried by a FoxKitErrorItem onto a fixed set of type labels, each printed
 * through toString as its stored name.
 */
package com.valroto.android.foxkit.common.analytics.enums

import android.content.res.Resources
import com.valroto.android.foxkit.common.http.HttpException
import com.valroto.android.foxkit.core.http.error.FoxKitErrorItem
import com.google.gson.JsonSyntaxException
import java.io.IOException

/**
 * Exception types enum
 */
enum class ExceptionType(private val value: String) {
    IllegalArgumentException("IllegalArgumentException"),
    NotFoundException("NotFoundException"),
    IOException("IOException"),
    JSONException("JSONException"),
    HttpException("HttpException"),
    NullException("NullException"),
    DefaultException("DefaultException");

    override fun toString() = value

    companion object {
        @JvmStatic
        fun getExceptionType(foxKitErrorItem: FoxKitErrorItem): ExceptionType {
            val exception = foxKitErrorItem.exception
            // Branches are tested in order and the first matching type wins, so an exception whose
            // class extends more than one listed type gets the label of whichever appears first;
            // anything unmatched maps to DefaultException, which ExceptionSubType reports as
            // unhandled.
            return when {
                exception is IllegalArgumentException -> IllegalArgumentException
                exception is Resources.NotFoundException -> NotFoundException
                exception is JsonSyntaxException -> JSONException
                exception is NullPointerException -> NullException
                exception is IOException -> IOException
                exception is HttpException -> HttpException
                else -> DefaultException
            }
        }
    }
}
