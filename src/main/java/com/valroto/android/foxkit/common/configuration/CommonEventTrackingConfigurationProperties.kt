/*
 * Mutable event tracking settings; logging defaults on, with percentage 0.01f and null
 * identifiers.
 */
package com.valroto.android.foxkit.common.configuration

class CommonEventTrackingConfigurationProperties {
    var eventLogging: Boolean = true
    var eventLoggingPercentage: Float = 0.01f
    var applicationId: String? = null
    var sessionId: String? = null
}
