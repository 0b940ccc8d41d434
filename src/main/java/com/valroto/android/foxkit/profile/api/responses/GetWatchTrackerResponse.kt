/*
 * Models a watch tracker reply holding an optional status flag and a ResponseData payload.
 */
package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo

data class GetWatchTrackerResponse (
    val status: Boolean? = null,
    val data: ResponseData? = null
) : EmptyStateInfo {
    /**
     * Uses data-class equality, so this is true only when both fields are null.
     */
    override fun isEmpty(): Boolean = this == EMPTY

    companion object {
        val EMPTY = GetWatchTrackerResponse()
    }
}
