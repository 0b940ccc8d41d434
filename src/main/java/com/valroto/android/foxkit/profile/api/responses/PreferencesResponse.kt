/*
 * Wraps an optional Data payload; through data-class equality, isEmpty is true exactly when data
 * is null.
 */
package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.valroto.android.foxkit.profile.api.model.Data

data class PreferencesResponse(
    val data: Data? = null
) : EmptyStateInfo {
    override fun isEmpty(): Boolean =
        this == EMPTY

    companion object {
        val EMPTY = PreferencesResponse()
    }
}
