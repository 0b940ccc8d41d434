package com.valroto.android.foxkit.profile.api.configuration

import com.valroto.android.foxkit.common.configuration.CommonEventTrackingConfigurationProperties

/**
 * Every accessor reads and writes through commonConfiguration, so this object stays mutable even
 * though it is a data class.
 */
data class EventTrackingConfiguration(private val commonConfiguration: CommonEventTrackingConfigurationProperties) {

    /**
     * The defaults turn logging on and log 0.01f, or 1%, of messages. The builder uses the same
     * fallbacks.
     */
    constructor(
        eventLogging: Boolean = true,
        eventLoggingPercentage: Float = 0.01f
    ) : this(commonConfiguration = CommonEventTrackingConfigurationProperties().apply {
        this.eventLogging = eventLogging
        this.eventLoggingPercentage = eventLoggingPercentage
    })

    /**
     * Accessor to determine whether event logging is enabled or not, default is true.
     */
    var eventLogging
        get() = commonConfiguration.eventLogging
        set(value) {
            // This writes into the shared properties object, so anyone holding commonConfiguration
            // sees the change.
            commonConfiguration.eventLogging = value
        }

    /**
     * Accessor to determine
     * the percentage of incoming messages logged, default is 1%, or 0.01f.
     */
    var eventLoggingPercentage: Float
        get() = commonConfiguration.eventLoggingPercentage
        set(value) {
            commonConfiguration.eventLoggingPercentage = value
        }

    /**
     * Accessor to expose applicationId
     */
    var applicationId: String?
        get() = commonConfiguration.applicationId
        set(value) {
            commonConfiguration.applicationId = value
        }

    var sessionId: String?
        get() = commonConfiguration.sessionId
        set(value) {
            commonConfiguration.sessionId = value
        }

    /**
     * Builder for EventTrackingConfiguration
     */
    data class Builder(
        private var eventLogging: Boolean? = null,
        private var eventLoggingPercentage: Float? = null,
        private var applicationId: String? = null,
        private var sessionId: String? = null
    ) {

        /**
         * Set the option for event tracking logger.
         *
         * @return this object
         */
        fun setEventLogging(eventLogging: Boolean): Builder = apply {
            this.eventLogging = eventLogging
        }

        /**
         * Set the percentage of incoming messages logged, default is 1%, or 0.01f.
         *
         * @return this object
         */
        fun setEventLoggingPercentage(eventLoggingPercentage: Float): Builder = apply {
            this.eventLoggingPercentage = eventLoggingPercentage
        }

        /**
         * Set the application ID to distinguish from different logs.
         *
         * @return this object
         */
        fun setApplicationId(applicationId: String): Builder = apply {
            this.applicationId = applicationId
        }

        /**
         * Set the session ID to distinguish from different sessions.
         *
         * @return this object
         */
        fun setSessionId(sessionId: String): Builder = apply {
            this.sessionId = sessionId
        }

        /**
         * Create an [EventTrackingConfiguration] with the given option(s)
         * @return an [EventTrackingConfiguration] object.
         */
        fun create(): EventTrackingConfiguration = EventTrackingConfiguration(
            CommonEventTrackingConfigurationProperties().apply {
                // Fields that were never set fall back to logging on and 0.01f. applicationId and
                // sessionId stay null. Each create() builds a new properties object, so changing
                // the builder afterwards does not affect configurations already created.
                this.eventLogging = this@Builder.eventLogging ?: true
                this.eventLoggingPercentage = this@Builder.eventLoggingPercentage ?: 0.01f
                this.applicationId = this@Builder.applicationId
                this.sessionId = this@Builder.sessionId
            }
        )
    }
}
