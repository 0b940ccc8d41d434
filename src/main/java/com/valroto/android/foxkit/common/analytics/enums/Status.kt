package com.valroto.android.foxkit.common.analytics.enums

/**
 * Log status of an event sent to Datadog
 */
enum class Status(private val value: String) {
    INFO("info"),
    ERROR("error");

    override fun toString() = value
}
