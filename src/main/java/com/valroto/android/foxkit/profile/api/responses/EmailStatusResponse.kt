/*
 * Holds whether a looked-up email was found, mapped from the JSON found key.
 */
package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.annotations.SerializedName

data class EmailStatusResponse(

    @SerializedName("found")
    val found: Boolean? = null

) : EmptyStateInfo {

    /**
     * True only when found is null; both false and true mean non-empty.
     */
    override fun isEmpty(): Boolean = this == EMPTY

    companion object {
        val EMPTY: EmailStatusResponse = EmailStatusResponse()
    }
}
