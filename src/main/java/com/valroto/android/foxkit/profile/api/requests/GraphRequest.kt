package com.valroto.android.foxkit.profile.api.requests

import com.valroto.android.foxkit.profile.api.configuration.AdRiseUrl

/**
 * This class represents the request object for a graph api call
 */
class GraphRequest private constructor(
    builder: Builder,
) {
    /**
     * Headers default to an empty map and are kept as the same map instance the caller passed.
     */
    val headers = builder.headers
    /**
     * Null unless setId received a non-blank value.
     */
    var xid = builder.xid
    @Deprecated(
        "This is deprecated. It is no longer needed when making a request to graph api. It will be removed in a future release.",
        level = DeprecationLevel.WARNING
    )
    /**
     * The builder starts this flag and the two below at false, and their setters take non-null
     * values, so an unset flag yields false instead of throwing.
     */
    var fetchLiveRampEnvelope = builder.fetchLiveRampEnvelope ?: throw IllegalArgumentException("fetchTradeDeskToken is required!")
    @Deprecated(
        "This is deprecated. It is no longer needed when making a request to graph api. It will be removed in a future release.",
        level = DeprecationLevel.WARNING
    )
    var fetchTradeDeskToken = builder.fetchTradeDeskToken ?: throw IllegalArgumentException("fetchTradeDeskToken is required!")
    @Deprecated(
        "This is deprecated. It is no longer needed when making a request to graph api. It will be removed in a future release.",
        level = DeprecationLevel.WARNING
    )
    /**
     * Like the two flags above, this reads false when setEnabled was never called.
     */
    var enabled = builder.enabled ?: throw IllegalArgumentException("enabled is required!")
    /**
     * This variable represents the optional overrideUrl to use for graph api.
     */
    var overrideUrl = builder.overrideUrl

    /**
     * Builder class for [GraphRequest].
     *
     * Usage:
     * ```
     * val request = GraphRequest
     *                  .Builder()
     *                  .setId(null)
     *                  .setFetchLiveRampEnvelope(true)
     *                  .setFetchTradeDeskToken(true)
     *                  .setEnabled(true)
     *                  .setHeaders(mapOf())
     *                  .setOverrideUrl(AdRiseUrl.CustomUrl("https://graph.example"))
     *                  .create()
     * ```
     *
     * Required:
     * fetchLiveRampEnvelope
     * fetchTradeDeskToken
     * enabled
     *
     * Optional:
     * xid
     * headers
     * overrideUrl
     *
     */
    class Builder {
        /**
         * The request reads these values directly, so whatever is held here when create() runs is
         * what it gets.
         */
        internal var xid: String? = null
            private set
        /**
         * Nullable only in type; every path that writes it stores a non-null Boolean.
         */
        internal var fetchLiveRampEnvelope: Boolean? = false
            private set
        internal var fetchTradeDeskToken: Boolean? = false
            private set
        internal var headers: Map<String, String> = emptyMap()
            private set
        internal var enabled: Boolean? = false
            private set
        internal var overrideUrl: AdRiseUrl? = null
            private set

        /**
         * Sets the id for the request
         *
         * @param xid string
         *
         * @return Builder
         */
        fun setId(xid: String? = null): Builder {
            // Null or blank ids are ignored and the previous id is kept, so setId(null) after
            // setId("a") leaves "a".
            if (xid != null && xid.isNotBlank()) {
                this.xid = xid
            }
            return this
        }

        /**
         * Sets the fetchLiveRampEnvelope for the request
         *
         * @param fetchLiveRampEnvelope boolean
         *
         * @return Builder
         */
        @Deprecated(
            "This method is deprecated. It is no longer needed when making a request to graph api. It will be removed in a future release.",
            level = DeprecationLevel.WARNING
        )
        fun setFetchLiveRampEnvelope(fetchLiveRampEnvelope: Boolean): Builder  {
            this.fetchLiveRampEnvelope = fetchLiveRampEnvelope
            return this
        }

        /**
         * Sets the fetchTradeDeskToken for the request
         *
         * @param fetchTradeDeskToken boolean
         *
         * @return Builder
         */
        @Deprecated(
            "This method is deprecated. It is no longer needed when making a request to graph api. It will be removed in a future release.",
            level = DeprecationLevel.WARNING
        )
        fun setFetchTradeDeskToken(fetchTradeDeskToken: Boolean): Builder  {
            this.fetchTradeDeskToken = fetchTradeDeskToken
            return this
        }

        /**
         * Sets the enabled for the request
         *
         * @param enabled boolean
         *
         * @return Builder
         */
        @Deprecated(
            "This method is deprecated. It is no longer needed when making a request to graph api. It will be removed in a future release.",
            level = DeprecationLevel.WARNING
        )
        fun setEnabled(enabled: Boolean): Builder  {
            this.enabled = enabled
            return this
        }

        /**
         * Sets the headers for the request
         *
         * @param headers Map<String, String>
         *
         * @return Builder
         */
        fun setHeaders(headers: Map<String, String>): Builder  {
            this.headers = headers
            return this
        }

        /**
         * This method is deprecated. Please use setOverrideUrl(overrideUrl: AdRiseUrl)
         */
        @Deprecated(
            "This method is being deprecated. It will be removed in a future release. Please use setOverrideUrl(overrideUrl: AdRise.CustomUrl)",
            replaceWith = ReplaceWith("setOverrideUrl(overrideUrl: AdRise.CustomUrl)"),
            level = DeprecationLevel.WARNING
        )
        /**
         * Wraps the raw string in AdRiseUrl.CustomUrl, so both overloads store the same kind of
         * value; the string is not checked here.
         */
        fun setOverrideUrl(overrideUrl: String): Builder {
            this.overrideUrl = AdRiseUrl.CustomUrl(overrideUrl)
            return this
        }

        /**
         * Sets the overrideUrl for the request.
         *
         * @param overrideUrl AdRiseUrl
         *
         * @return Builder
         */
        fun setOverrideUrl(overrideUrl: AdRiseUrl): Builder {
            // A later call of either overload replaces an earlier one.
            this.overrideUrl = overrideUrl
            return this
        }
        /**
         * Creates a GraphRequest object with the provided data in the builder
         *
         * @return GraphRequest
         */
        fun create(): GraphRequest {
            return GraphRequest(this)
        }
    }
}
