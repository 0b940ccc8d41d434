package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.annotations.SerializedName

/**
 * Response containing the token information
 *
 * @property liveRampEnvelope
 * @property liveRampExpiration
 * @property tradeDeskToken
 * @property tradeDeskExpiration
 */

data class GraphResponse (
    @SerializedName("_lr_env") val liveRampEnvelope: String? = null,
    @SerializedName("lr_exp") val liveRampExpiration: String? = null,
    @SerializedName("_td_token") val tradeDeskToken: String? = null,
    @SerializedName("td_exp") val tradeDeskExpiration: String? = null,
    @SerializedName("arid") val arid: String? = null,
    @SerializedName("arid_exp") val aridExpiration: String? = null,
    @SerializedName("id") val xid: String? = null
) : EmptyStateInfo {
    /**
     * True for EMPTY or an all-null response. Callers can use isEmpty to tell
     * whether any token fields arrived.
     */
    override fun isEmpty(): Boolean = this == EMPTY

    companion object {
        /**
         * Built with every field null, so isEmpty reports true for it.
         */
        val EMPTY = GraphResponse()
    }
}
