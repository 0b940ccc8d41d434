/*
 * Maps the x-ent-home-location JSON field to a nullable homeLocation through Gson.
 */
package com.valroto.android.foxkit.profile.api.model

import com.google.gson.annotations.SerializedName

data class Metadata(
    @SerializedName("x-ent-home-location")
    val homeLocation: String? = null
)
