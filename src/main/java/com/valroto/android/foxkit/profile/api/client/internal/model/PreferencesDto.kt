/*
 * Gson-mapped preference pair; both fields default to null, and value is typed Any.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

import com.google.gson.annotations.SerializedName

internal data class PreferencesDto(
    @SerializedName("key")
    val key: String? = null,
    @SerializedName("value")
    val value: Any? = null
)
