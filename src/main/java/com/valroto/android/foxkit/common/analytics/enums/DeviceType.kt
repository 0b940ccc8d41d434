/*
 * Lists the device categories, each carrying its lowercase string value.
 */
package com.valroto.android.foxkit.common.analytics.enums

/**
 * Device type enum
 */
enum class DeviceType(val value: String) {
    Desktop("desktop"),
    Mobile("mobile"),
    OTT("ott"),
    Tablet("tablet"),
    Wearable("wearable")
}
