package com.valroto.android.foxkit.profile.api.requests

import com.valroto.android.foxkit.profile.api.client.EndpointIdentifier
import com.valroto.android.foxkit.profile.api.responses.DTCFavoritesResponse

private const val FAVORITE_TYPE_REQUIRED = "favoriteType must be set for a proper request to be formed e.g.series, ect."
private const val FAVORITE_ID_REQUIRED = "favoriteId must be set for a proper request to be formed."
private const val DOMAIN_REQUIRED = "domain must be set for a proper request to be formed e.g.Entertainment, Sports, Business, legacyV2, ect."
private const val MALFORMED_REQUEST_EXCEPTION = "Malformed request. Do not try to form a request while setting favoriteId/favoriteType and also adding a list of favorites."

/**
 * A request holds either a list of favorites or a single favoriteId/favoriteType pair, never both.
 * A non-empty domains list is always required.
 */
class CreateDTCFavoritesRequest private constructor(builder: Builder) : ApiRequest.FavoritesRequest<DTCFavoritesResponse>() {

    /**
     * Gets the endpoint identifier that represents a CreateFavoritesRequest
     */
    override val type = EndpointIdentifier.CREATE_DTC_FAVORITE

    /** Getter **/
    val favorites: List<DTCFavorite>
    val favoriteType: String
    val favoriteId: String
    val isFullList: Boolean
    val domains: List<String>
    val orderUse: String
    val headers: HashMap<String, String>

    init {
        // This check runs first, so a list combined with an id or type fails with this message
        // before any other check. Through orEmpty, null and "" count the same.
        if (builder.favorites.isNotEmpty() && (builder.favoriteType.orEmpty().isNotEmpty() || builder.favoriteId.orEmpty().isNotEmpty())) {
            throw IllegalArgumentException(MALFORMED_REQUEST_EXCEPTION)
        }

        favorites = builder.favorites
        // With no list, id and type must be set together. An id without a type fails here, and a
        // type without an id fails at the next check. When the list, id and type are all empty, no
        // error is raised and both fields become "".
        if (builder.favorites.isEmpty() && builder.favoriteId.orEmpty().isNotEmpty() && builder.favoriteType.orEmpty().isEmpty()) {
            throw IllegalArgumentException(FAVORITE_TYPE_REQUIRED)
        }

        favoriteType = builder.favoriteType.orEmpty()
        if (builder.favorites.isEmpty() && builder.favoriteType.orEmpty().isNotEmpty() && builder.favoriteId.orEmpty().isEmpty()) {
            throw IllegalArgumentException(FAVORITE_ID_REQUIRED)
        }

        favoriteId = builder.favoriteId.orEmpty()
        isFullList = builder.isFullList
        // An empty domains list throws. This runs after the favorites checks, so their errors are
        // reported first.
        domains = builder.domains.takeIf { it.isNotEmpty() } ?: throw IllegalArgumentException(DOMAIN_REQUIRED)
        // An unset orderUse becomes "", never null.
        orderUse = builder.orderUse.orEmpty()
        // The builder's map is kept by reference, so later changes a caller makes to that map show
        // up in this request.
        headers = builder.headers
    }

    /**
     * Provides a string representation of the [CreateDTCFavoritesRequest]
     */
    override fun toString(): String {
        // favoriteType, favoriteId and headers are not included in this string.
        return "CreateDTCFavoritesRequest {" +
                ", favorites='$favorites'" +
                ", isFullList='$isFullList'" +
                ", domains='$domains'" +
                ", orderUse='$orderUse'}"
    }

    /**
     * A typed builder for [CreateDTCFavoritesRequest]
     *
     * @property favorites List of DTCFavorite represents the data for the favorite.
     * @property domains List of String that represents the domain associated to the app/tenant.
     * @property favoriteType String that represents type of favorite.
     * @property favoriteId String that represents the id associated with the type.
     * @property isFullList Boolean , should return content associated with Id. Default false.
     * @property orderUse Comma delimited list of favorite ids. Default blank
     * @property headers HashMap of optional headers and their values.
     */
    class Builder {
        /** Getter **/
        internal var favorites: List<DTCFavorite> = ArrayList()
            private set
        internal var favoriteType: String? = null
            private set
        internal var favoriteId: String? = null
            private set
        internal var isFullList: Boolean = false
            private set
        internal var domains: List<String> = ArrayList()
            private set
        internal var orderUse: String? = null
            private set
        internal var headers: HashMap<String, String> = HashMap()
            private set

        /**
         * Sets a list of DTCFavorites to the [CreateDTCFavoritesRequest]
         *
         * @param favorites List of [DTCFavorite] to be added to the [CreateDTCFavoritesRequest]
         */
        fun setFavorites(favorites: List<DTCFavorite>) = apply {
            this.favorites = favorites
        }

        /**
         * Sets the favoriteType for the [CreateDTCFavoritesRequest]
         */
        fun setFavoriteType(favoriteType: String) = apply {
            this.favoriteType = favoriteType
        }

        /**
         * Sets the favoriteId for the [CreateDTCFavoritesRequest]
         */
        fun setFavoriteId(favoriteId: String) = apply {
            this.favoriteId = favoriteId
        }

        /**
         * Sets the isFullList value for the [CreateDTCFavoritesRequest]
         */
        fun setIsFullList(isFullList: Boolean) = apply {
            this.isFullList = isFullList
        }

        /**
         * Sets the domains value for the [CreateDTCFavoritesRequest]
         */
        fun setDomains(domains: List<String>) = apply {
            this.domains = domains
        }

        /**
         * Sets the string value for the ordering of favorites in the [CreateDTCFavoritesRequest]
         */
        fun setOrderUse(orderUse: String) = apply {
            this.orderUse = orderUse
        }

        /**
         * Sets optional headers to the [CreateDTCFavoritesRequest]
         */
        fun setHeaders(headers: HashMap<String, String>) = apply {
            this.headers = headers
        }

        /**
         * Creates a [CreateDTCFavoritesRequest] instance
         */
        fun create() = CreateDTCFavoritesRequest(this)
    }
}

/**
 * Applies the lambda to a fresh Builder, then calls create(), so every check in init applies. For
 * example, setDomains(listOf("Sports")) alone gives a request with an empty list, id and type.
 */
inline fun createDTCFavoritesRequest(buildRequest: CreateDTCFavoritesRequest.Builder.() -> Unit) = CreateDTCFavoritesRequest.Builder().apply(buildRequest).create()
