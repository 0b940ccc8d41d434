/*
 * Builds a deprecated favorites request that takes either a list of favorites or one favorite
 * given by type and id, plus the domains it applies to. Builder setters only store raw values.
 * create() runs the init block, which checks the combination before it assigns each property. A
 * non-empty favorites list set together with a type or id throws IllegalArgumentException, as does
 * only one of type and id, or empty domains. A null type, id or orderUse becomes an empty string,
 * and putFTSFavoritesRequest applies a configuration lambda to a new Builder and calls create().
 */
package com.valroto.android.foxkit.profile.api.requests

import com.valroto.android.foxkit.profile.api.model.FTSFavorite

private const val DOMAIN_REQUIRED = "domain must be set for a proper request to be formed e.g.Entertainment, Sports, Business, legacyV2, ect."
private const val FAVORITE_TYPE_REQUIRED = "favoriteType must be set for a proper request to be formed e.g.series, ect."
private const val FAVORITE_ID_REQUIRED = "favoriteId must be set for a proper request to be formed."
private const val MALFORMED_REQUEST_EXCEPTION = "Malformed request. Do not try to form a request while setting favoriteId/favoriteType and also adding a list of favorites."

@Deprecated(
    message = "This will be removed in a future release",
    level = DeprecationLevel.WARNING,
    replaceWith = ReplaceWith("CreateFTSFavoritesRequest")
)
class PutFTSFavoritesRequest private constructor(builder: Builder) {
    val favorites: List<FTSFavorite>
    val favoriteType: String
    val favoriteId: String
    val isFullList: Boolean
    val domains: List<String>
    val orderUse: String
    val headers: HashMap<String, String>

    /**
     * The text lists favorites, isFullList, domains and orderUse, but leaves out favoriteType,
     * favoriteId and headers.
     */
    override fun toString(): String {
        return "CreateFTSFavoritesRequest {" +
                ", favorites='$favorites'," +
                " isFullList='$isFullList'," +
                " domains='$domains'," +
                " orderUse='$orderUse'}"
    }

    class Builder {
        internal var favorites: List<FTSFavorite> = arrayListOf()
        internal var favoriteType: String? = null
        internal var favoriteId: String? = null
        internal var isFullList: Boolean = false
        internal var domains: List<String> = arrayListOf()
        internal var orderUse: String? = null
        internal var headers: HashMap<String, String> = hashMapOf()

        fun setFavorites(favorites: List<FTSFavorite>) = apply {
            this.favorites = favorites
        }
        fun setFavoriteType(favoriteType: String) = apply {
            this.favoriteType = favoriteType
        }
        fun setFavoriteId(favoriteId: String) = apply {
            this.favoriteId = favoriteId
        }
        fun setIsFullList(isFullList: Boolean) = apply {
            this.isFullList = isFullList
        }

        fun setDomains(domains: List<String>) = apply {
            this.domains = domains
        }
        fun setOrderUse(orderUse: String) = apply {
            this.orderUse = orderUse
        }
        fun setHeaders(headers: HashMap<String, String>) = apply {
            this.headers = headers
        }

        fun create(): PutFTSFavoritesRequest {
            return PutFTSFavoritesRequest(this)
        }
    }

    init {
        // Null and empty strings count the same here, so a favorites list with favoriteType "" is
        // accepted, while a favorites list with favoriteId "a" throws the malformed message.
        if (builder.favorites.isNotEmpty() && ((builder.favoriteType ?: "").isNotEmpty() || (builder.favoriteId ?: "").isNotEmpty())) {
            throw IllegalArgumentException(MALFORMED_REQUEST_EXCEPTION)
        }
        favorites = builder.favorites
        // With no favorites list, an id without a type fails: favoriteId "42" with no type throws
        // FAVORITE_TYPE_REQUIRED. With neither type nor id set, none of the three checks fires.
        if (builder.favorites.isEmpty() && ((builder.favoriteType ?: "").isEmpty() && (builder.favoriteId ?: "").isNotEmpty())) {
            throw IllegalArgumentException(FAVORITE_TYPE_REQUIRED)
        }
        favoriteType = builder.favoriteType ?: ""
        // This is the reverse case: favoriteType "series" with no id throws FAVORITE_ID_REQUIRED.
        if (builder.favorites.isEmpty() && ((builder.favoriteType ?: "").isNotEmpty() && (builder.favoriteId ?: "").isEmpty())) {
            throw IllegalArgumentException(FAVORITE_ID_REQUIRED)
        }
        favoriteId = builder.favoriteId ?: ""
        isFullList = builder.isFullList
        // ifEmpty returns the builder's list itself when it has entries. An empty list throws
        // DOMAIN_REQUIRED, and this check only runs after the favorite checks have passed.
        domains = builder.domains.ifEmpty { throw IllegalArgumentException(DOMAIN_REQUIRED) }
        orderUse = builder.orderUse ?: ""
        headers = builder.headers
    }
}

/**
 * The suppression stops this helper from warning about its own use of the deprecated class.
 */
@Suppress("DEPRECATION")
fun putFTSFavoritesRequest(buildRequest: PutFTSFavoritesRequest.Builder.() -> Unit): PutFTSFavoritesRequest {
    return PutFTSFavoritesRequest.Builder().apply(buildRequest).create()
}
