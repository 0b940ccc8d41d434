/*
 * Wraps a single non-null zip code, serialized under the JSON key home_zip_code.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

import com.google.gson.annotations.SerializedName

data class HomeLocationDto(@SerializedName("home_zip_code") val homeZipCode: String)
