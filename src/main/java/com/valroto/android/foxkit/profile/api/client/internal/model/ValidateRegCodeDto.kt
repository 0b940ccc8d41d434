/*
 * Holds a nullable registration code, serialized under the lowercase JSON key regcode.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

import com.google.gson.annotations.SerializedName

internal data class ValidateRegCodeDto(
    @SerializedName("regcode")
    val regCode: String?
)
