/*
 * Converts favorites between the request and response models and the DTOs, where one favorite
 * travels as a single "type:id" string. The format overloads build that string either from the
 * request's top-level type and id, when its favorites list is empty, or from each listed favorite
 * in order. The construct overloads split the string back into type and id on responses. isEqual
 * matches a content id against such a string, and the last two helpers flatten a list or a map
 * into one delimited string.
 */
package com.valroto.android.foxkit.profile.api.utils

import com.valroto.android.foxkit.common.logger.Logger
import com.valroto.android.foxkit.profile.api.client.internal.model.ConsolidatedFavoritesDto
import com.valroto.android.foxkit.profile.api.client.internal.model.FTSFavoritesDto
import com.valroto.android.foxkit.profile.api.model.ConsolidatedFavorites
import com.valroto.android.foxkit.profile.api.model.FTSFavorite
import com.valroto.android.foxkit.profile.api.requests.CreateConsolidatedFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.CreateFTSFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.DeleteConsolidatedFavoritesRequest
import com.valroto.android.foxkit.profile.api.requests.PutFTSFavoritesRequest
import com.valroto.android.foxkit.profile.api.responses.ConsolidatedFavoriteDetails
import com.valroto.android.foxkit.profile.api.responses.ConsolidatedFavoritesResponse
import com.valroto.android.foxkit.profile.api.responses.FTSFavoriteDetails
import com.valroto.android.foxkit.profile.api.responses.FTSFavoritesResponse

private const val TAG = "Utils"
/**
 * Both placeholders are replaced in turn, so type "team" and id "12" give "team:12".
 */
private const val FORMATTED_FAVORITE_ID = "{FAVORITE_TYPE}:{FAVORITE_ID}"
private const val PLACEHOLDER_FAVORITE_TYPE = "{FAVORITE_TYPE}"
private const val PLACEHOLDER_FAVORITE_ID = "{FAVORITE_ID}"

object Utils {
    fun format(favoritesRequest: CreateConsolidatedFavoritesRequest): List<ConsolidatedFavoritesDto> {
        var favorites = mutableListOf<ConsolidatedFavoritesDto>()
        // With no list, the request's own favoriteType, favoriteId and favoriteOrder form the only
        // DTO.
        if (favoritesRequest.favorites.isEmpty()) {
            favorites = mutableListOf(ConsolidatedFavoritesDto(favoritesRequest.favoriteOrder, FORMATTED_FAVORITE_ID
                .replace(PLACEHOLDER_FAVORITE_TYPE, favoritesRequest.favoriteType)
                .replace(PLACEHOLDER_FAVORITE_ID, favoritesRequest.favoriteId)))
        } else {
            for(index in 0 until favoritesRequest.favorites.size) {
                val favoriteRequest = favoritesRequest.favorites[index]
                // A missing order falls back to the item's position, so the third item without an
                // order gets 2.
                val favoriteOrder = favoriteRequest.favoriteOrder ?: index
                // Missing parts become empty strings, so an item with only id "12" yields ":12".
                val favoriteType = favoriteRequest.favoriteType ?: ""
                val favoriteId = favoriteRequest.favoriteId ?: ""
                val favoriteData = ConsolidatedFavoritesDto(favoriteOrder, FORMATTED_FAVORITE_ID
                    .replace(PLACEHOLDER_FAVORITE_TYPE, favoriteType)
                    .replace(PLACEHOLDER_FAVORITE_ID, favoriteId))

                favorites.add(favoriteData)
            }
        }
        return favorites
    }

    @Deprecated(message = "This will be removed in a future release.", replaceWith = ReplaceWith("format(favoritesRequest: CreateFTSFavoritesRequest)"), level = DeprecationLevel.WARNING)
    fun format(favoritesRequest: PutFTSFavoritesRequest): List<FTSFavoritesDto> {
        var favorites = mutableListOf<FTSFavoritesDto>()
        if (favoritesRequest.favorites.isEmpty()) {
            favorites = mutableListOf(FTSFavoritesDto(FORMATTED_FAVORITE_ID
                .replace(PLACEHOLDER_FAVORITE_TYPE, favoritesRequest.favoriteType)
                .replace(PLACEHOLDER_FAVORITE_ID, favoritesRequest.favoriteId)))
        } else {
            for(index in 0 until favoritesRequest.favorites.size) {
                val favoriteRequest = favoritesRequest.favorites[index]
                val favoriteType = favoriteRequest.type ?: ""
                val favoriteId = favoriteRequest.id ?: ""
                val favoriteData = FTSFavoritesDto(FORMATTED_FAVORITE_ID
                    .replace(PLACEHOLDER_FAVORITE_TYPE, favoriteType)
                    .replace(PLACEHOLDER_FAVORITE_ID, favoriteId))

                favorites.add(favoriteData)
            }
        }
        return favorites
    }

    /**
     * Same result as the PutFTSFavoritesRequest overload, built with map instead of a mutable
     * list.
     */
    fun format(favoritesRequest: CreateFTSFavoritesRequest): List<FTSFavoritesDto> {
        if (favoritesRequest.favorites.isEmpty()) {
            return listOf(FTSFavoritesDto(FORMATTED_FAVORITE_ID
                    .replace(PLACEHOLDER_FAVORITE_TYPE, favoritesRequest.favoriteType)
                    .replace(PLACEHOLDER_FAVORITE_ID, favoritesRequest.favoriteId)))
        } else {
            return favoritesRequest.favorites.map {
                val favoriteType = it.type ?: ""
                val favoriteId = it.id ?: ""
                val favoriteData = FTSFavoritesDto(FORMATTED_FAVORITE_ID
                    .replace(PLACEHOLDER_FAVORITE_TYPE, favoriteType)
                    .replace(PLACEHOLDER_FAVORITE_ID, favoriteId))

                favoriteData
            }
        }
    }

    fun format(favoritesRequest: DeleteConsolidatedFavoritesRequest): List<ConsolidatedFavoritesDto> {
        var favorites = mutableListOf<ConsolidatedFavoritesDto>()
        if (favoritesRequest.favorites.isEmpty()) {
            // Delete DTOs carry a null order; only the "type:id" string identifies what to remove.
            favorites = mutableListOf(ConsolidatedFavoritesDto(null, FORMATTED_FAVORITE_ID
                .replace(PLACEHOLDER_FAVORITE_TYPE, favoritesRequest.favoriteType)
                .replace(PLACEHOLDER_FAVORITE_ID, favoritesRequest.favoriteId)))
        } else {
            for(index in 0 until favoritesRequest.favorites.size) {
                val favoriteRequest = favoritesRequest.favorites[index]
                val favoriteType = favoriteRequest.favoriteType ?: ""
                val favoriteId = favoriteRequest.favoriteId ?: ""
                val favoriteData = ConsolidatedFavoritesDto(null, FORMATTED_FAVORITE_ID
                    .replace(PLACEHOLDER_FAVORITE_TYPE, favoriteType)
                    .replace(PLACEHOLDER_FAVORITE_ID, favoriteId))

                favorites.add(favoriteData)
            }
        }
        return favorites
    }

    /**
     * Rebuilds the list of details in place on the given response and returns that same object, so
     * callers holding the response see the split values.
     */
    fun construct(response: ConsolidatedFavoritesResponse): ConsolidatedFavoritesResponse {
        var newVal = mutableListOf<ConsolidatedFavoriteDetails>()
        for (index in 0 until response.consolidatedFavorites.size) {
            var favoriteType = ""
            var favoriteId = ""
            try {
                val responseFavoriteId = response.consolidatedFavorites[index].favoriteId ?: ""
                if (responseFavoriteId.contains(":")) {
                    val responseFavoriteIdValue = response.consolidatedFavorites[index].favoriteId ?: ""
                    // Only the first two pieces are kept: "team:12" gives type "team" and id "12",
                    // while "a:b:c" gives type "a" and id "b" and drops "c".
                    val favoriteSplit = responseFavoriteIdValue.split(":")
                    favoriteType = favoriteSplit[0]
                    favoriteId = favoriteSplit[1]
                } else {
                    // Without a colon the id is taken whole and the type comes from the response's
                    // own type field.
                    val responseFavoriteType = response.consolidatedFavorites[index].favoriteType
                    favoriteType = responseFavoriteType ?: ""
                    favoriteId = response.consolidatedFavorites[index].favoriteId ?: ""
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                Logger.e(TAG, ex.message, ex)
            }

            // Order and domains are copied unchanged from the source entry.
            newVal.add(ConsolidatedFavoriteDetails(favoriteType, favoriteId, response.consolidatedFavorites[index].order, response.consolidatedFavorites[index].domains))
        }

        response.consolidatedFavorites = newVal
        return response
    }

    /**
     * Same splitting rules as the consolidated overload, applied to the id and type fields of each
     * favorite.
     */
    fun construct(response: FTSFavoritesResponse): FTSFavoritesResponse {
        var newVal = mutableListOf<FTSFavoriteDetails>()
        for (index in 0 until response.favorites.size) {
            var favoriteType = ""
            var favoriteId = ""
            try {
                val responseFavoriteId = response.favorites[index].id ?: ""
                if (responseFavoriteId.contains(":")) {
                    val responseFavoriteIdValue = response.favorites[index].id ?: ""
                    val favoriteSplit = responseFavoriteIdValue.split(":")
                    favoriteType = favoriteSplit[0]
                    favoriteId = favoriteSplit[1]
                } else {
                    val responseFavoriteType = response.favorites[index].type
                    favoriteType = responseFavoriteType ?: ""
                    favoriteId = response.favorites[index].id ?: ""
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                Logger.e(TAG, ex.message, ex)
            }

            newVal.add(FTSFavoriteDetails(favoriteType, favoriteId, response.favorites[index].order, response.favorites[index].domains))
        }

        response.favorites = newVal
        return response
    }

    /**
     * Returns true when contentId equals the part after the first colon, so "team:12" matches
     * "12". A favoriteId without a colon must equal contentId whole. With a null favoriteId, the
     * split finds no colon and the result is false.
     */
    fun isEqual(contentId: String, favoriteId: String? = null) : Boolean {
        try {
            val favoriteSplit = (favoriteId ?: "").split(":")
            // "team:12:x" still compares only "12", the second piece.
            if (favoriteSplit.size > 1) {
                return favoriteSplit[1] == contentId
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            Logger.e(TAG, ex.message, ex)
        }

        return favoriteId == contentId
    }

    /**
     * Joins the values with commas, for example ["a", "b"] becomes "a,b". An empty list gives an
     * empty string.
     */
    fun appendRequestParameters(params: List<String>): String {
        val requestBuild = StringBuilder()
        params.forEach {
            requestBuild.append(it).append(',')
        }
        // Removes the trailing comma left by the loop; the check keeps an empty list from failing
        // here.
        if (requestBuild.isNotEmpty()) {
            requestBuild.deleteCharAt(requestBuild.length - 1)
        }
        return requestBuild.toString()
    }
}

/**
 * Writes each entry as key=value and joins them with semicolons in the map's iteration order, so a
 * map with a=1 then b=2 gives "a=1;b=2". Keys and values go through toString, so a null value
 * appears as "null".
 */
internal fun <K, V> Map<K, V>.toHeaderString(): String = buildList(size) {
    this@toHeaderString.mapTo(this) { (key, value) -> key.toString() + "=" + value }
}.joinToString(";")
