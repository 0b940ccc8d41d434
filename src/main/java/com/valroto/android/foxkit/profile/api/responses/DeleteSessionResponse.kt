package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo

/**
 * This is an empty class with no fields to map.
 */
class DeleteSessionResponse : EmptyStateInfo {
    /**
     * No fields and identity equality: true only for the EMPTY instance.
     */
    override fun isEmpty(): Boolean = this == EMPTY

    companion object {
        val EMPTY: DeleteSessionResponse = DeleteSessionResponse()
    }
}
