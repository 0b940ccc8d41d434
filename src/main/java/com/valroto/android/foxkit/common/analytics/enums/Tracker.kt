package com.valroto.android.foxkit.common.analytics.enums

/**
 * Names the supported monitor trackers; toString gives the lowercase identifier the gateway
 * compares against.
 */
enum class Tracker(private val value: String) {
    DATADOG("datadog"),
    NEW_RELIC("new_relic"),
    FES("fes");

    override fun toString() = value
}
