package com.valroto.android.foxkit.profile.api.requests

/**
 * This class represents the request object for getting a watch tracker
 */
class GetWatchTrackerRequest private constructor(
    builder: Builder
) {

    /**
     * create() throws IllegalArgumentException when setProfileId was never called.
     */
    val profileId = builder.profileId ?: throw IllegalArgumentException("ProfileId is required!")
    /**
     * Unset headers and query parameters become empty maps, so neither field is null.
     */
    val headers = builder.headers ?: emptyMap()
    val queryParameters = builder.queryParameters ?: emptyMap()
    val limit = builder.limit
    /**
     * Stays null unless setBaseUrlOverride is called.
     */
    val baseUrlOverride = builder.baseUrlOverride
    val shouldIgnoreV2 = builder.shouldIgnoreV2

    /**
     * Builder class for [GetWatchTrackerRequest].
     *
     * Usage:
     * ```
     * val request = GetWatchTrackerRequest
     *                  .Builder()
     *                  .setProfileId("")
     *                  .create()
     * ```
     *
     * Required:
     * profileId
     *
     * Optional:
     * limit
     * queryParameters
     * headers
     *
     */
    class Builder {
        /**
         * Only profileId lacks a default; every other field has a value or a fallback applied at
         * build time.
         */
        internal var profileId: String? = null
            private set
        /**
         * Default limit when setLimit is not called; any Int is accepted as given.
         */
        internal var limit: Int = 12
            private set
        internal var queryParameters: Map<String, String>? = null
            private set
        internal var headers: Map<String, String>? = null
            private set
        internal var baseUrlOverride: String? = null
            private set
        internal var shouldIgnoreV2: Boolean = false
            private set
        /**
         * Sets the profileId for the request
         *
         * @param profileId string
         *
         * @return Builder
         */
        fun setProfileId(profileId: String): Builder {
            this.profileId = profileId
            return this
        }

        /**
         * Sets the limit for the request
         *
         * @param limit int
         *
         * @return Builder
         */
        fun setLimit(limit: Int): Builder {
            this.limit = limit
            return this
        }

        /**
         * Sets the queryParameters for the request
         *
         * @param queryParameters Map<String, String>
         *
         * @return Builder
         */
        fun setQueryParameters(queryParameters: Map<String, String>): Builder {
            this.queryParameters = queryParameters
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
         * Sets the baseUrlOverride for the request
         *
         * @param baseUrlOverride String
         *
         * @return Builder
         */
        fun setBaseUrlOverride(baseUrlOverride: String): Builder {
            this.baseUrlOverride = baseUrlOverride
            return this
        }

        /**
         * One-way switch: once called, shouldIgnoreV2 stays true for this builder, as nothing sets
         * it back to false.
         */
        fun shouldIgnoreV2(): Builder {
            this.shouldIgnoreV2 = true;
            return this;
        }

        /**
         * Creates a GetWatchTrackerRequest object with the provided data in the builder
         *
         * @return GetWatchTrackerRequest
         */
        fun create(): GetWatchTrackerRequest {
            return GetWatchTrackerRequest(this)
        }
    }
}
