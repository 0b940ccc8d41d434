/*
 * Describes a consolidated favorites creation call, typed as a favorites request yielding
 * ConsolidatedFavoritesResponse. A caller names favorites either as one favoriteId/favoriteType
 * pair or as a list of ConsolidatedFavorites, not both. The Builder holds raw values, and the init
 * block checks them when create() hands over the builder. The init steps depend on order:
 * favorites is settled first because the pair checks that follow read this.favorites. Domains must
 * be non-empty, while contentId, favoriteType, favoriteId and orderUse fall back to empty strings.
 */
package com.valroto.android.foxkit.profile.api.requests

import com.valroto.android.foxkit.profile.api.client.EndpointIdentifier
import com.valroto.android.foxkit.profile.api.model.ConsolidatedFavorites
import com.valroto.android.foxkit.profile.api.responses.ConsolidatedFavoritesResponse

import java.util.ArrayList
import java.util.HashMap

private const val MALFORMED_REQUEST_EXCEPTION =
    "Malformed request. Do not try to form a request while setting favoriteId/favoriteType and also adding a list of favorites."
private const val FAVORITE_TYPE_REQUIRED =
    "favoriteType must be set for a proper request to be formed e.g.series, ect."
private const val FAVORITE_ID_REQUIRED =
    "favoriteId must be set for a proper request to be formed."
private const val DOMAIN_REQUIRED =
    "domain must be set for a proper request to be formed e.g.Entertainment, Sports, Business, legacyV2, ect."

/**
 * Create consolidated favorites request.
 */
class CreateConsolidatedFavoritesRequest private constructor(builder: Builder) :
    ApiRequest.FavoritesRequest<ConsolidatedFavoritesResponse>() {
    override val type = EndpointIdentifier.CREATE_CONSOLIDATED_FAVORITE

    /**
     * contentId comes only from filterByContentId; when that is never called it becomes an empty
     * string.
     */
    val contentId = builder.contentId ?: ""
    val favorites: List<ConsolidatedFavorites>
    val favoriteOrder = builder.favoriteOrder
    val favoriteType: String
    val favoriteId: String
    val isFullList = builder.isFullList
    val domains: List<String>
    val orderUse: String
    val headers = builder.headers

    init {
        // isNullOrEmpty treats an empty string as unset, so only a non-empty id or type together
        // with a non-empty list is rejected; both remaining branches keep the builder's list
        // unchanged.
        this.favorites =
            if (!builder.favoriteType.isNullOrEmpty() || !builder.favoriteId.isNullOrEmpty()) {
                if (builder.favorites.isNotEmpty()) {
                    throw IllegalArgumentException(MALFORMED_REQUEST_EXCEPTION)
                } else {
                    builder.favorites
                }
            } else {
                builder.favorites
            }

        // With no list, a pair that has an id but no type is incomplete; e.g. favoriteId "42" with
        // no type throws, while leaving both unset makes both empty strings.
        this.favoriteType = if (this.favorites.isEmpty() &&
            !builder.favoriteId.isNullOrEmpty() && builder.favoriteType.isNullOrEmpty()
        ) {
            throw IllegalArgumentException(FAVORITE_TYPE_REQUIRED)
        } else {
            builder.favoriteType ?: ""
        }

        // Mirrors the type check: a type without an id fails when the list is empty. A non-empty
        // list reaching here already implies both pair fields are empty.
        this.favoriteId = if (this.favorites.isEmpty() &&
            !builder.favoriteType.isNullOrEmpty() && builder.favoriteId.isNullOrEmpty()
        ) {
            throw IllegalArgumentException(FAVORITE_ID_REQUIRED)
        } else {
            builder.favoriteId ?: ""
        }

        // Domains are required in every shape of request, so an empty or never-set list throws
        // here after the favorites checks pass.
        this.domains = if (builder.domains.isEmpty()) {
            throw IllegalArgumentException(DOMAIN_REQUIRED)
        } else {
            builder.domains
        }

        this.orderUse = builder.orderUse ?: ""
    }

    /**
     * Returns a simplified value of this instance for logging.
     */
    override fun toString(): String {
        // Headers are the only field left out of this string.
        return "CreateConsolidatedFavoritesRequest {contentId='$contentId', favorites='$favorites', favoriteOrder='$favoriteOrder', favoriteType='$favoriteType', favoriteId='$favoriteId', isFullList='$isFullList', domains='$domains', orderUse='$orderUse'}"
    }

    class Builder {
        internal var contentId: String? = null
            private set
        /**
         * Defaults are empty lists, 0, false and nulls, so an untouched builder fails only on
         * domains.
         */
        internal var favorites: List<ConsolidatedFavorites> = ArrayList()
            private set
        internal var favoriteOrder: Int = 0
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
         * Filter favorites by content id.
         */
        fun filterByContentId(contentId: String) = apply {
            this.contentId = contentId
        }

        /**
         * Set favorites list.
         */
        fun setFavorites(favorites: List<ConsolidatedFavorites>) = apply {
            this.favorites = favorites
        }

        /**
         * Set favorite order.
         */
        fun setFavoriteOrder(favoriteOrder: Int) = apply {
            this.favoriteOrder = favoriteOrder
        }

        /**
         * Set favorite type.
         */
        fun setFavoriteType(favoriteType: String) = apply { this.favoriteType = favoriteType }

        /**
         * Set favorite id.
         */
        fun setFavoriteId(favoriteId: String) = apply { this.favoriteId = favoriteId }

        /**
         * Set favorite full list.
         */
        fun setIsFullList(isFullList: Boolean) = apply { this.isFullList = isFullList }

        /**
         * Set domains e.g. legacyV2.
         */
        fun setDomains(domains: List<String>) = apply { this.domains = domains }

        /**
         * Set order use.
         */
        fun setOrderUse(orderUse: String) = apply { this.orderUse = orderUse }

        /**
         * Set request headers.
         */
        fun setHeaders(headers: HashMap<String, String>) = apply { this.headers = headers }

        fun create() = CreateConsolidatedFavoritesRequest(this)
    }
}

/**
 * Create a CreateConsolidatedFavoritesRequest.
 *
 * @param buildRequest Lambda delegate used to configure [CreateConsolidatedFavoritesRequest.Builder].
 */
fun createConsolidatedFavoritesRequest(
    buildRequest: CreateConsolidatedFavoritesRequest.Builder.() -> Unit
): CreateConsolidatedFavoritesRequest {
    // Applies the block to a fresh Builder and validates on create(); e.g. setting only domains
    // yields a request with an empty favorites list and empty id and type.
    return CreateConsolidatedFavoritesRequest.Builder().apply(buildRequest).create()
}
