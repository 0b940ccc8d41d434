/*
 * Maps one favorite record from JSON into nullable fields, including keys such as "@type",
 * "_environment" and "_override" that are not valid Kotlin names. Emptiness is judged against a
 * shared blank instance.
 */
package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.annotations.SerializedName

/**
 * data class that holds favorite information.
 */
data class Favorite(
    @SerializedName("id")
    val id: String? = null,

    @SerializedName("@type")
    val type: String? = null,

    @SerializedName("favoriteID")
    val favoriteId: String? = null,

    @SerializedName("favoriteType")
    val favoriteType: String? = null,

    @SerializedName("domains")
    val domains: List<String>? = null,

    @SerializedName("userID")
    val userId: String? = null,

    @SerializedName("dateCreated")
    val created: Long? = null,

    @SerializedName("dateModified")
    val modified: Long? = null,

    @SerializedName("isDeleted")
    val isDeleted: Boolean? = null,

    @SerializedName("_environment")
    val environment: String? = null,

    @SerializedName("_isCustom")
    val isCustom: Boolean? = null,

    @SerializedName("_override")
    val override: List<String>? = null
): EmptyStateInfo {
    /**
     * The generated equals compares all twelve properties, so this is true only when every field
     * is null. A Favorite with just id set, or with isDeleted = false, is not empty.
     */
    override fun isEmpty(): Boolean =
        this == EMPTY

    companion object {
        val EMPTY = Favorite()
    }
}
