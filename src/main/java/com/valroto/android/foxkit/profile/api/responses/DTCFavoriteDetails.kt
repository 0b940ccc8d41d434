/*
 * Describes one favorite in a DTCFavoritesResponse list; each field is nullable and stays null
 * when its JSON key is absent.
 */
package com.valroto.android.foxkit.profile.api.responses

import com.google.gson.annotations.SerializedName

/**
 * Keys mix snake_case created_at with camelCase count names, and SerializedName matches each
 * spelling exactly.
 */
data class DTCFavoriteDetails(

    @SerializedName("created_at")
    val createdAt: String? = null,

    @SerializedName("entity")
    val entity: String? = null,

    @SerializedName("interactionCount")
    val interactionCount: Int? = null,

    @SerializedName("interactionPercentage")
    val interactionPercentage: Int? = null,

    @SerializedName("score")
    val score: Int? = null,

    @SerializedName("scorePercentage")
    val scorePercentage: Int? = null,

    @SerializedName("type")
    val type: String? = null
)
