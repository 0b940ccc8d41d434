package com.valroto.android.foxkit.profile.api.requests

/**
 * This class represents the request object for getting a magic link token
 */
class GetMagicLinkTokensRequest private constructor(
    builder: Builder
) {

    /**
     * Validation happens here, so create() throws IllegalArgumentException when setDeviceCode was
     * never called; an empty device code still passes.
     */
    var deviceCode = builder.deviceCode ?: throw IllegalArgumentException("Device_code is required!")
    /**
     * An unset grant type falls back to the standard OAuth device-code grant URN.
     */
    var grantType = builder.grantType ?: "urn:ietf:params:oauth:grant-type:device_code"
    /**
     * An unset verifier becomes an empty string, so this field is never null.
     */
    var codeVerifier = builder.codeVerifier ?: ""
    val headers = builder.headers

    /**
     * Builder class for [GetMagicLinkTokensRequest].
     *
     * Usage:
     * ```
     * val request = GetMagicLinkTokensRequest
     *                  .Builder()
     *                  .setDeviceCode("")
     *                  .create()
     * ```
     *
     * Required:
     * device_code
     *
     * Optional:
     * grant_type
     * code_verifier
     * headers
     *
     */
    class Builder {
        /**
         * Fields are readable by the request class but writable only through the setters, and each
         * setter returns the same builder for chaining.
         */
        internal var deviceCode: String? = null
            private set
        internal var grantType: String? = null
            private set
        internal var codeVerifier: String? = null
            private set
        internal var headers: Map<String, String> = emptyMap()
            private set

        /**
         * Sets the deviceCode for the request
         *
         * @param device_code string
         *
         * @return Builder
         */
        fun setDeviceCode(device_code: String): Builder {
            deviceCode = device_code
            return this
        }

        /**
         * Sets the grantType for the request
         *
         * @param grant_type string
         *
         * @return Builder
         */
        fun setGrantType(grant_type: String): Builder {
            grantType = grant_type
            return this
        }

        /**
         * Sets the codeVerifier for the request
         *
         * @param code_verifier string
         *
         * @return Builder
         */
        fun setCodeVerifier(code_verifier: String): Builder {
            codeVerifier = code_verifier
            return this
        }

        /**
         * Sets the headers for the request
         *
         * @param headers Map<String, String>
         *
         * @return Builder
         */
        fun setHeaders(headers: Map<String, String>): Builder {
            this.headers = headers
            return this
        }

        /**
         * Creates a GetMagicLinkTokensRequest object with the provided data in the builder
         *
         * @return GetMagicLinkTokensRequest
         */
        fun create(): GetMagicLinkTokensRequest {
            return GetMagicLinkTokensRequest(this)
        }
    }
}
