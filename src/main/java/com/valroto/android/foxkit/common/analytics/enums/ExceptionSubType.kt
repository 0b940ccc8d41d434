/*
 * Classifies an exception as handled or unhandled, deriving the choice from an ExceptionType.
 */
package com.valroto.android.foxkit.common.analytics.enums

/**
 * Exception sub type enum
 */
enum class ExceptionSubType(private val value: String) {
    HANDLED("Handled"),
    UNHANDLED("Unhandled");

    override fun toString() = value

    companion object {
        @JvmStatic
        fun getExceptionSubType(exceptionType: ExceptionType): ExceptionSubType {
            // Only DefaultException, the fallback for unrecognized errors, counts as unhandled;
            // every other type is handled.
            return when (exceptionType) {
                ExceptionType.DefaultException -> UNHANDLED
                else -> HANDLED
            }
        }
    }
}
