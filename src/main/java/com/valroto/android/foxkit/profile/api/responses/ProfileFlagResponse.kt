/*
 * Carries an optional status string; as a plain class it compares by identity, so only EMPTY
 * itself is empty, even if another instance has a null status.
 */
package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.annotations.SerializedName

class ProfileFlagResponse(
    @SerializedName("status")
    val status: String? = null
) : EmptyStateInfo {
    override fun isEmpty(): Boolean =
        this == EMPTY

    companion object {
        val EMPTY = ProfileFlagResponse()
    }
}
