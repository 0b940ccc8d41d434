/*
 * Field-less response; as a plain class it compares by identity, so isEmpty holds only for the
 * shared EMPTY instance.
 */
package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo

class ProspectResponseV2 : EmptyStateInfo {
    override fun isEmpty(): Boolean =
        this == EMPTY

    companion object {
        val EMPTY = ProspectResponseV2()
    }
}
