/*
 * Request body with one required boolean, sent under the key fi.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

import com.google.gson.annotations.SerializedName

internal data class CreateFlagDto(
    @SerializedName("fi")
    val fi: Boolean
)
