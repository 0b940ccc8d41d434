/*
 * Describes an event with an origin, a scheme and a PyxisData payload, each read from or written
 * to the JSON key in its annotation.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

import com.valroto.android.foxkit.profile.api.model.PyxisData
import com.google.gson.annotations.SerializedName

/**
 * Each field defaults to null, so XIDEventDto() builds an empty event.
 */
data class XIDEventDto(
    @SerializedName("origin")
    val origin: String? = null,
    @SerializedName("scheme")
    val scheme: String? = null,
    @SerializedName("data")
    val data: PyxisData? = null,
)
