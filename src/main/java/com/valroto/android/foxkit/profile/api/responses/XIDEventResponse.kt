/*
 * Maps a JSON body with status and uuid keys through Gson, and isEmpty is true only when both
 * fields are null, by equality with the all-default EMPTY instance.
 */
package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.annotations.SerializedName

data class XIDEventResponse(
    @SerializedName("status")
    var status: String? = null,
    @SerializedName("uuid")
    var uuid: String? = null
) : EmptyStateInfo {
    override fun isEmpty() = this == EMPTY

    companion object {
        val EMPTY = XIDEventResponse()
    }
}
