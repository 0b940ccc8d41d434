/*
 * toString gives the lowercase code, so FIREOS prints as fireos.
 */
package com.valroto.android.foxkit.common.analytics.enums

/**
 * Platform enum
 */
enum class Platform(private val value: String) {
    ANDROID("android"),
    FIREOS("fireos");

    override fun toString() = value
}
