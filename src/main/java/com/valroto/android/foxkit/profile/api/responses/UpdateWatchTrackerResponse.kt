/*
 * Gson-mapped reply to a watch-tracker update: a status flag plus a nested record of the tracked
 * entity's resume point, watch state and percentage. isEmpty compares the whole structure with the
 * all-null EMPTY default.
 */
package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.annotations.SerializedName

data class UpdateWatchTrackerResponse(
    @SerializedName("status")
    val status: Boolean? = null,
    @SerializedName("data")
    val data: ResponseData? = null
) : EmptyStateInfo {
    /**
     * Equality reaches into the nested record, so data = ResponseData() with every field null
     * still counts as non-empty, because it differs from data = null.
     */
    override fun isEmpty(): Boolean =
        this == EMPTY

    data class ResponseData(
        @SerializedName("tenant")
        val tenant: String? = null,
        @SerializedName("platform")
        val platform: String? = null,
        @SerializedName("entity_id")
        val entityId: String? = null,
        @SerializedName("entity_type")
        val entityType: String? = null,
        @SerializedName("resume_at")
        val resumeAt: Double? = null,
        @SerializedName("watch_state")
        val watchState: String? = null,
        @SerializedName("watch_percent")
        val watchPercentage: Int? = null,
        @SerializedName("show_code")
        val showCode: String? = null,
        @SerializedName("bookmark_updated_at")
        val bookmarkUpdatedAt: Long? = null
    )

    companion object {
        val EMPTY = UpdateWatchTrackerResponse()
    }
}
