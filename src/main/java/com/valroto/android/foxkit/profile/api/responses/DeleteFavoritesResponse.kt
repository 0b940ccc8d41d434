/*
 * Holds the message and status code from a favorites deletion reply.
 */
package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.annotations.SerializedName

data class DeleteFavoritesResponse(
        @SerializedName("message")
        val message: String? = null,

        @SerializedName("statusCode")
        val statusCode: Long? = null
) : EmptyStateInfo {
    /**
     * Data-class equality means a reply with both fields null equals EMPTY and reports empty.
     */
    override fun isEmpty(): Boolean = this == EMPTY

    companion object {
        val EMPTY: DeleteFavoritesResponse = DeleteFavoritesResponse()
    }
}
