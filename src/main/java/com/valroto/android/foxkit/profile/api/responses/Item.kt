/*
 * Describes one tracked entity read by Gson from snake_case JSON keys: its id and type, resume
 * point, watch state and percent, show code and bookmark update time. A missing key leaves its
 * field null.
 */
package com.valroto.android.foxkit.profile.api.responses

import com.google.gson.annotations.SerializedName

data class Item(
    @SerializedName("entity_id") val entityId: String? = null,
    @SerializedName("entity_type") val entityType: String? = null,
    @SerializedName("resume_at") val resumeAt: Double? = null,
    @SerializedName("watch_state") val watchState: String? = null,
    @SerializedName("watch_percent") val watchPercentage: Int? = null,
    @SerializedName("show_code") val showCode: String? = null,
    @SerializedName("bookmark_updated_at") val bookmarkUpdatedAt: Long? = null
)
