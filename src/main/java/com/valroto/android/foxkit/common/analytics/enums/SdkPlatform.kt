package com.valroto.android.foxkit.common.analytics.enums

/**
 * Identifies the SDK platform; its single constant prints as ANDROID through toString.
 */
enum class SdkPlatform(private val value: String) {
    ANDROID("ANDROID");

    override fun toString() = value
}
