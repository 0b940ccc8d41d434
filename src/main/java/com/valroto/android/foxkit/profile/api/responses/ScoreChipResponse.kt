package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.annotations.SerializedName

/**
 * Contains data for response of score chip.
 *
 * @property eventStartTime [String].
 * @property eventStatus [Int].
 * @property leftTeam [Team].
 * @property rightTeam [Team].
 * @property uri [String].
 */
data class ScoreChipResponse(
    @SerializedName("eventStartTime")
    val eventStartTime: String? = null,
    @SerializedName("eventStatus")
    val eventStatus: Int? = null,
    @SerializedName("leftTeam")
    val leftTeam: Team? = null,
    @SerializedName("rightTeam")
    val rightTeam: Team? = null,
    @SerializedName("uri")
    val uri: String? = null
) : EmptyStateInfo {
    /**
     * Equality goes field by field and compares Team by its own data class equality, so a Team
     * with all fields null still differs from a null team and makes this non-empty.
     */
    override fun isEmpty(): Boolean = this == EMPTY

    /**
     * One of two teams data.
     *
     * @property isLoser [Boolean].
     * @property score [String].
     * @property uri [String].
     */
    data class Team(
        @SerializedName("isLoser")
        val isLoser: Boolean? = null,
        @SerializedName("score")
        val score: String? = null,
        @SerializedName("uri")
        val uri: String? = null
    )

    companion object {
        val EMPTY = ScoreChipResponse()
    }
}
