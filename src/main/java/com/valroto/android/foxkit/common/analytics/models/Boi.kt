/*
 * Holds account, advertising, manufacturer and xid identifiers, plus the previous xid, as nullable
 * strings that Gson maps to snake_case JSON keys.
 */
package com.valroto.android.foxkit.common.analytics.models

import com.google.gson.annotations.SerializedName

data class Boi(
    @SerializedName("account_id")
    val accountId: String? = null,

    @SerializedName("advertising_id")
    val advertisingId: String? = null,

    @SerializedName("manufacturer_id")
    val manufacturerId: String? = null,

    @SerializedName("xid")
    val xid: String? = null,

    @SerializedName("last_xid")
    val lastXid: String? = null
)
