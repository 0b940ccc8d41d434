/*
 * Models the sports-favorites response as a tree of Gson-mapped data classes, each with a shared
 * EMPTY default instance and an isEmpty check that compares against it. Emptiness is tested one
 * level at a time and is not recursive: a parent holding a child whose own fields are all null
 * still counts as non-empty.
 */
package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.annotations.SerializedName

/**
 * Top-level holder where favorites and implicitSuggestions are bare strings, while
 * implicitSuggestionsV2 carries scoring detail for each suggested entity.
 */
data class GetSportsFavoritesResponse(
    @SerializedName("favorites")
    val favorites: List<String>? = null,
    @SerializedName("implicitSuggestions")
    val implicitSuggestions: List<String>? = null,
    @SerializedName("implicitSuggestionsV2")
    val implicitSuggestionsV2: List<ImplicitSuggestionsV2>? = null,
    @SerializedName("predictionMeta")
    val predictionMeta: PredictionMeta? = null
) : EmptyStateInfo {
    companion object {
        val EMPTY = GetSportsFavoritesResponse()
    }

    /**
     * Lists compare element by element, so favorites = emptyList() is not equal to the null
     * default and makes the whole response non-empty.
     */
    override fun isEmpty() = this == EMPTY

    /**
     * One scored suggestion whose numeric fields are all nullable Ints, so a key missing from the
     * JSON leaves its value null.
     */
    data class ImplicitSuggestionsV2(
        @SerializedName("entity")
        val entity: String? = null,
        @SerializedName("score")
        val score: Int? = null,
        @SerializedName("interactionCount")
        val interactionCount: Int? = null,
        @SerializedName("interactionPercentage")
        val interactionPercentage: Int? = null,
        @SerializedName("scorePercentage")
        val scorePercentage: Int? = null
    ) : EmptyStateInfo {
        companion object {
            val EMPTY = ImplicitSuggestionsV2()
        }

        override fun isEmpty() = this == EMPTY
    }

    data class PredictionMeta(
        @SerializedName("implicitSuggestions")
        val implicitSuggestions: ImplicitSuggestions? = null,
        @SerializedName("locationSuggestions")
        val locationSuggestions: LocationSuggestions? = null
    ) : EmptyStateInfo {
        companion object {
            val EMPTY = PredictionMeta()
        }

        /**
         * Checks only its own two references: PredictionMeta(implicitSuggestions =
         * ImplicitSuggestions()) returns false even though that child's isEmpty returns true.
         */
        override fun isEmpty() = this == EMPTY

        data class ImplicitSuggestions(
            @SerializedName("requestId")
            val requestId: String? = null,
            @SerializedName("sourceId")
            val sourceId: String? = null,
            @SerializedName("modelId")
            val modelId: String? = null,
            @SerializedName("resultSetId")
            val resultSetId: String? = null
        ) : EmptyStateInfo {
            companion object {
                val EMPTY = ImplicitSuggestions()
            }

            override fun isEmpty() = this == EMPTY
        }

        /**
         * Has no properties, so it records only whether the locationSuggestions key was present.
         */
        class LocationSuggestions(
            // Intentionally left blank
        ) : EmptyStateInfo {
            companion object {
                val EMPTY = LocationSuggestions()
            }

            override fun isEmpty() = this == EMPTY
        }
    }
}
