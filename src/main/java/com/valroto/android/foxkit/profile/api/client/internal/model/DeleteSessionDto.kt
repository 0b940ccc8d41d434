/*
 * Pairs a nullable AccountInfo with a nullable list of session ids, which Gson reads and writes
 * under the JSON key sids.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

import com.valroto.android.foxkit.profile.api.model.AccountInfo
import com.google.gson.annotations.SerializedName

data class DeleteSessionDto(
    @SerializedName("accountInfo") val accountInfo: AccountInfo?,
    @SerializedName("sids") val sessionIds: List<String>? = null)
