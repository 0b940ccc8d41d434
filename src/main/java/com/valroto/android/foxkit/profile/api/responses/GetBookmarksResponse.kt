/*
 * Models a bookmarks page with title, format, paging offset and total count, and reads the JSON
 * "list" array into bookmarkDetails.
 */
package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.annotations.SerializedName

/**
 * data class that holds bookmarks information.
 */
data class GetBookmarksResponse(
    @SerializedName("title")
    val title: String? = null,

    @SerializedName("format")
    val format: String? = null,

    @SerializedName("offset")
    val offset: Int? = null,

    @SerializedName("totalCount")
    val totalCount: Int? = null,

    @SerializedName("list")
    var bookmarkDetails: List<CreateBookmarkResponse>? = null
) : EmptyStateInfo {
    /**
     * Empty only when all five fields are null; a response with offset 0 or with an empty but
     * non-null list is not empty.
     */
    override fun isEmpty(): Boolean =
        this == EMPTY

    companion object {
        val EMPTY = GetBookmarksResponse()
    }
}
