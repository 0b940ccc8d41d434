package com.valroto.android.foxkit.common.analytics.enums

/**
 * Event type enum. Stored and compared by toString, which is the constant name.
 */
enum class EventType {
    SDK_USAGE,
    SDK_PERFORMANCE,
    SDK_ERROR
}
