/*
 * Carries profile and device identifiers that Gson maps from the JSON keys named in the
 * annotations. It reports emptiness by comparing itself against an all-null instance.
 */
package com.valroto.android.foxkit.profile.api.model

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.annotations.SerializedName

data class Boi(
    @SerializedName("dcg_profile_id")
    val dcgProfileId: String? = null,
    @SerializedName("segment_anonymous_id")
    val segmentAnonymousId: String? = null,
    @SerializedName("advertising_id")
    val advertisingId: String? = null,
    @SerializedName("xid")
    val xid: String? = null,
    @SerializedName("manufacturerid")
    val manufacturerId: String? = null,
    @SerializedName("lastknownprofileid")
    val lastKnownProfileId: String? = null
) : EmptyStateInfo {
    companion object {
        val EMPTY = Boi()
    }

    /**
     * Data-class equality compares every field, so this is true only when all six identifiers are
     * null. Any non-null value, even a blank one, makes it non-empty.
     */
    override fun isEmpty(): Boolean {
        return this == EMPTY
    }
}
