/*
 * Holds a JSON body whose fields Gson fills from the keys named in each SerializedName annotation,
 * so the Kotlin names mvpdId, linkedMvpd and unlinkedMvpd differ from their JSON keys. Every field
 * is nullable and defaults to null, and emptiness means matching the all-null EMPTY instance.
 */
package com.valroto.android.foxkit.profile.api.responses

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.annotations.SerializedName

data class ValidateRegCodeResponse (
        @SerializedName("isRegister")
        var isRegister: Boolean? = null,
        @SerializedName("apiKey")
        var apiKey: String? = null,

        @SerializedName("isMvpd")
        var isMvpd: Boolean? = null,
        @SerializedName("selectedMvpdId")
        var mvpdId: String? = null,
        @SerializedName("isAnonymous")
        var isAnonymous: Boolean? = null,

        @SerializedName("firstScreenDeviceId")
        var firstScreenDeviceId: String? = null,
        @SerializedName("firstScreenVersion")
        var firstScreenVersion: String? = null,
        @SerializedName("secondScreenVersion")
        var secondScreenVersion: String? = null,
        @SerializedName("linkingStatus")
        var linkingStatus: String? = null,
        @SerializedName("firstScreenToken")
        var firstScreenToken: String? = null,

        @SerializedName("linkedMVPD")
        var linkedMvpd: String? = null,
        @SerializedName("unlinkedMVPD")
        var unlinkedMvpd: String? = null,

        @SerializedName("workflow")
        var workflow: String? = null


) : EmptyStateInfo {
    /**
     * Data-class equality compares every constructor property, so a single non-null field, such as
     * apiKey, makes the response non-empty.
     */
    override fun isEmpty() = this == EMPTY

    companion object {
        /**
         * All-null instance that isEmpty compares against.
         */
        val EMPTY = ValidateRegCodeResponse()
    }
}
