/*
 * Maps a JSON body holding one xid value, and isEmpty is true only when xid is null, as that
 * equals the default EMPTY instance.
 */
package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.annotations.SerializedName

data class XIDResponse(
    @SerializedName("xid")
    var xid: String? = null
) : EmptyStateInfo {
    override fun isEmpty() = this == EMPTY

    companion object {
        val EMPTY = XIDResponse()
    }
}
