/*
 * Defines and validates a request to create FTS favorites on the CREATE_FTS_FAVORITE endpoint.
 * createFTSFavoritesRequest runs the caller's lambda on a new Builder and then calls create, which
 * hands the builder to the private constructor. The init block checks the builder's values and
 * copies them into read-only properties. A request carries either a list of favorites or a single
 * favoriteType/favoriteId pair, never both, and it needs at least one domain. Any failed check
 * throws IllegalArgumentException while the request is being built.
 */
package com.valroto.android.foxkit.profile.api.requests

import com.valroto.android.foxkit.profile.api.client.EndpointIdentifier
import com.valroto.android.foxkit.profile.api.model.FTSFavorite
import com.valroto.android.foxkit.profile.api.responses.FTSFavoritesResponse

private const val FAVORITE_TYPE_REQUIRED = "favoriteType must be set for a proper request to be formed e.g.series, ect."
private const val FAVORITE_ID_REQUIRED = "favoriteType must be set for a proper request to be formed."
private const val MALFORMED_REQUEST_EXCEPTION = "Malformed request. " +
        "Do not try to form a request " +
        "while setting favoriteId/favoriteType " +
        "and also adding a list of favorites."
private const val DOMAIN_REQUIRED =
    "domain must be set for a proper request to be formed e.g.Entertainment, Sports, Business, legacyV2, ect."

/**
 * The lambda runs with the Builder as receiver, so setters can be called without a qualifier;
 * create then validates, and any IllegalArgumentException reaches the caller.
 */
fun createFTSFavoritesRequest(buildRequest: CreateFTSFavoritesRequest.Builder.() -> Unit): CreateFTSFavoritesRequest {
    val builder = CreateFTSFavoritesRequest.Builder()
    buildRequest(builder)
    return builder.create()
}

/**
 * Because the constructor is private, instances come only from Builder.create or from
 * createFTSFavoritesRequest.
 */
class CreateFTSFavoritesRequest private constructor(builder: Builder): ApiRequest.FavoritesRequest<FTSFavoritesResponse>() {
    override val type = EndpointIdentifier.CREATE_FTS_FAVORITE
    val favorites: List<FTSFavorite>
    val favoriteType: String
    val favoriteId: String
    val isFullList: Boolean
    val domains: List<String>
    val orderUse: String
    val headers: HashMap<String, String>

    init {
        // Rejects mixing the two forms: a non-empty list together with a favoriteType or
        // favoriteId that is non-null and non-empty. For example, favorites=[f] with
        // favoriteId="42" throws, but favorites=[f] with favoriteId="" passes, because
        // orEmpty().length treats null and "" alike.
        if ((builder.getFavorites().isEmpty()).not()  && (builder.getFavoriteType().orEmpty().length> 0  || builder.getFavoriteId().orEmpty().length >0)) {
            throw IllegalArgumentException(MALFORMED_REQUEST_EXCEPTION)
        }
        favorites = builder.getFavorites()
        // Applies only when no list is given: an id without a type throws, e.g. favoriteId="42"
        // with the type never set.
        if (builder.getFavorites().isEmpty()) {
            if (builder.getFavoriteId().orEmpty().length > 0 && builder.getFavoriteType().orEmpty().length == 0) {
                throw IllegalArgumentException(FAVORITE_TYPE_REQUIRED)
            }
        }
        favoriteType = builder.getFavoriteType() ?: ""

        // This is the mirror check, where a type without an id throws. With the earlier check, an
        // empty list needs both type and id, or neither.
        if (builder.getFavorites().isEmpty()) {
            if (builder.getFavoriteType().orEmpty().length > 0 && builder.getFavoriteId().orEmpty().length == 0) {
                throw IllegalArgumentException(FAVORITE_ID_REQUIRED)
            }
        }
        favoriteId = builder.getFavoriteId() ?: ""

        isFullList = builder.isFullList()
        // Runs after the favorite checks, so a request that fails both reports the favorite error
        // first.
        if (builder.getDomains().isEmpty()) {
            throw IllegalArgumentException(DOMAIN_REQUIRED)
        }
        domains = builder.getDomains()
        orderUse = builder.getOrderUse() ?: ""
        // Keeps the builder's map instance rather than a copy, so later changes to the map passed
        // to setHeaders are seen here.
        headers = builder.getHeaders()
    }

    /**
     * Shows favorites, isFullList, domains and orderUse only; favoriteType, favoriteId and headers
     * are left out.
     */
    override fun toString() =
            "CreateFTSFavoritesRequest {" +
                    ", favorites='" + favorites + '\'' +
                    ", isFullList='" + isFullList + '\'' +
                    ", domains='" + domains + '\'' +
                    ", orderUse='" + orderUse + '\'' +
                    '}'

    /**
     * Each setter replaces the stored value and returns the same Builder, so the last call wins.
     * Nothing is checked until create.
     */
    class Builder {
        private var _favorites: List<FTSFavorite> = ArrayList()
        private var _favoriteType: String? = null
        private var _favoriteId: String? = null
        private var _isFullList = false
        private var _domains: List<String> = ArrayList()
        private var _orderUse: String? = null
        private var _headers: HashMap<String, String> = HashMap()

        fun setFavorites(favorites: List<FTSFavorite>): Builder {
            _favorites = favorites
            return this
        }

        fun setFavoriteType(favoriteType: String): Builder {
            _favoriteType = favoriteType
            return this
        }

        fun setFavoriteId(favoriteId: String): Builder {
            _favoriteId = favoriteId
            return this
        }

        fun setIsFullList(isFullList: Boolean): Builder {
            _isFullList = isFullList
            return this
        }

        fun setDomains(domains: List<String>): Builder {
            _domains = domains
            return this
        }

        fun setOrderUse(orderUse: String): Builder {
            _orderUse = orderUse
            return this
        }

        fun setHeaders(headers: HashMap<String, String>): Builder {
            _headers = headers
            return this
        }

        internal fun getFavorites() = _favorites

        internal fun getFavoriteType() = _favoriteType

        internal fun getFavoriteId() = _favoriteId

        internal fun isFullList() = _isFullList

        internal fun getDomains() = _domains

        internal fun getOrderUse() = _orderUse

        internal fun getHeaders() = _headers

        /**
         * May throw IllegalArgumentException; the same Builder can be changed and create called
         * again.
         */
        fun create() = CreateFTSFavoritesRequest(this)
    }
}
