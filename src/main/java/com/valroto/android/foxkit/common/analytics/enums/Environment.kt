/*
 * toString gives the short code, so PRODUCTION prints as prod.
 */
package com.valroto.android.foxkit.common.analytics.enums

/**
 * Environment enum
 */
enum class Environment(private val value: String) {
    DEVELOPMENT("dev"),
    PRODUCTION("prod");

    override fun toString() = value
}
