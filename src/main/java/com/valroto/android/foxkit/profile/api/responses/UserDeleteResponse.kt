/*
 * Bodiless reply type; plain-class equality is identity, so isEmpty holds only for the EMPTY
 * singleton.
 */
package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo

class UserDeleteResponse : EmptyStateInfo {
    override fun isEmpty(): Boolean =
        this == EMPTY

    companion object {
        val EMPTY = UserDeleteResponse()
    }
}
