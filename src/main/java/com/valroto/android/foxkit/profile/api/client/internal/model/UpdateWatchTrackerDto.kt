/*
 * Pairs an entity id, serialized as entity_id, with a Double progress value; both fields are
 * non-null.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

import com.google.gson.annotations.SerializedName

internal data class UpdateWatchTrackerDto(
    @SerializedName("entity_id")
    val entityId: String,
    @SerializedName("progress")
    val progress: Double
)
