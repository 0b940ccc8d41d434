/*
 * Holds the message and status code from a bookmark deletion reply.
 */
package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.annotations.SerializedName

class DeleteBookmarksResponse(
        @SerializedName("message")
        val message: String? = null,

        @SerializedName("statusCode")
        val statusCode: Long? = null
) : EmptyStateInfo {
    /**
     * This is a plain class, so == checks identity: only the EMPTY object itself reports empty,
     * not a new all-null instance.
     */
    override fun isEmpty(): Boolean {
        return this == EMPTY
    }

    companion object {
        val EMPTY: DeleteBookmarksResponse = DeleteBookmarksResponse()
    }
}
