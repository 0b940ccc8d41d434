/*
 * Holds a single xid that defaults to null, so XIDDto() is valid.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

import com.google.gson.annotations.SerializedName

internal data class XIDDto(
    @SerializedName("xid")
    val xid: String? = null
)
