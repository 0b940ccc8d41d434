/*
 * Describes device, privacy and event fields that Gson reads from snake_case JSON names, all
 * nullable. A value counts as empty when it equals EMPTY, the instance with every field null.
 */
package com.valroto.android.foxkit.profile.api.model

import com.valroto.android.foxkit.core.response.EmptyStateInfo
import com.google.gson.annotations.SerializedName

data class PyxisData(
    @SerializedName("os")
    val os: String? = null,

    @SerializedName("origin_bu")
    val originBu: String? = null,

    @SerializedName("event_type")
    val eventType: String? = null,

    @SerializedName("device_make")
    val deviceMake: String? = null,

    @SerializedName("os_version")
    val osVersion: String? = null,

    @SerializedName("boi")
    val boi: Boi? = null,

    @SerializedName("us_privacy")
    val usPrivacy: String? = null,

    @SerializedName("xid")
    val xid: String? = null,

    @SerializedName("device_model")
    val deviceModel: String? = null,

    @SerializedName("device_type")
    val deviceType: String? = null
) : EmptyStateInfo {

    override fun isEmpty(): Boolean {
        // Data-class equality compares all ten constructor properties, so any single non-null
        // field makes isEmpty return false.
        return this == EMPTY
    }

    companion object {
        val EMPTY: PyxisData = PyxisData()
    }
}
