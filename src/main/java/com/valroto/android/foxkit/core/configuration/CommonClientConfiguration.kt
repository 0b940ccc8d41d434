package com.valroto.android.foxkit.core.configuration

@Deprecated("Use CommonClientConfigurationProperties instead")
class CommonClientConfiguration {

    /**
     * The value of API key
     */
    var apiKey: String? = null

    /**
     * The access token as a JWT string.
     */
    var jwtAccessToken: String? = null
        set(value) {
            // The check includes the space, so a token already prefixed with "Bearer " is kept as
            // is. Null is kept as null. Any other value gets the prefix, e.g. "abc" becomes "Bearer abc".
            field = if (value == null || value.startsWith("Bearer ")) {
                value
            } else {
                "Bearer $value"
            }
        }

    /**
     * Determines if the debug mode is enabled.
     */
    var debugMode: Boolean = false

    /**
     * HTTP connection timeout.
     */
    var connectTimeout: Long? = null

    /**
     * Setters return the builder for chaining. Each subclass decides in create() which properties
     * are mandatory.
     */
    abstract class Builder(
        var apiKey: String? = null,
        var jwtAccessToken: String? = null,
        var connectTimeout: Long? = null,
        var debugMode: Boolean = false,
    ) {

        /**
         * Setters take only non-null values, but the public vars still accept null.
         */
        fun setApiKey(apiKey: String): Builder {
            this.apiKey = apiKey
            return this
        }

        fun setJwtAccessToken(jwtAccessToken: String): Builder {
            this.jwtAccessToken = jwtAccessToken
            return this
        }

        @Suppress("unused")
        fun setHttpClientTimeout(connectTimeout: Long): Builder {
            this.connectTimeout = connectTimeout
            return this
        }

        fun setDebugMode(debugMode: Boolean): Builder {
            this.debugMode = debugMode
            return this
        }

        /**
         * Will check if the mandatory properties are set and create configuration.
         * If there is a mandatory property not set [IllegalArgumentException]
         * will be thrown.
         *
         * @throws [IllegalArgumentException] when not all of the mandatory properties are set.
         */
        @Throws(IllegalArgumentException::class)
        abstract fun create(): CommonClientConfiguration
    }

}
