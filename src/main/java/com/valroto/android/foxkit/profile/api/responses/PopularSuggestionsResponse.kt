/*
 * Models the popular-suggestions payload that Gson maps from JSON: optional lists of leagues and
 * teams, each with display text, an entity id, a colour and a logo in its own nested Images type.
 * Emptiness is judged against the all-null EMPTY instance.
 */
package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.annotations.SerializedName

data class PopularSuggestionsResponse(
    @SerializedName("leagues")
    val leagues: List<League>? = null,
    @SerializedName("teams")
    val teams: List<Team>? = null
) : EmptyStateInfo {
    /**
     * Data-class equality compares both lists, so this is true only when leagues and teams are
     * both null; a response with two empty lists is not empty.
     */
    override fun isEmpty(): Boolean =
        this == EMPTY

    data class League(
        @SerializedName("color")
        val color: String? = null,
        @SerializedName("display_name")
        val displayName: String? = null,
        @SerializedName("entity_id")
        val entityId: String? = null,
        @SerializedName("images")
        val images: Images? = null,
        @SerializedName("short_name")
        val shortName: String? = null,
        @SerializedName("subtitle")
        val subtitle: String? = null,
        @SerializedName("type")
        val type: String? = null
    ) {
        data class Images(
            @SerializedName("logo")
            val logo: String? = null
        )
    }

    /**
     * Same fields as League plus short_subtitle; its Images is a separate type from League.Images.
     */
    data class Team(
        @SerializedName("color")
        val color: String? = null,
        @SerializedName("display_name")
        val displayName: String? = null,
        @SerializedName("entity_id")
        val entityId: String? = null,
        @SerializedName("images")
        val images: Images? = null,
        @SerializedName("short_name")
        val shortName: String? = null,
        @SerializedName("short_subtitle")
        val shortSubtitle: String? = null,
        @SerializedName("subtitle")
        val subtitle: String? = null,
        @SerializedName("type")
        val type: String? = null
    ) {
        data class Images(
            @SerializedName("logo")
            val logo: String? = null
        )
    }

    companion object {
        /**
         * Reference for isEmpty, with every field left null.
         */
        val EMPTY = PopularSuggestionsResponse()
    }
}
