/*
 * Models a purchase receipt as a closed set of store-specific variants; each is a data class whose
 * mutable, nullable fields map to JSON keys through Gson's SerializedName.
 */
package com.valroto.android.foxkit.profile.api.model

import com.google.gson.annotations.SerializedName

sealed class Receipt {
    data class AppStoreReceipt(
        @SerializedName("receiptData")
        var receiptData: String? = null
    ) : Receipt()

    data class PlayStoreReceipt(
        @SerializedName("token")
        var token: String? = null,
        @SerializedName("subscriptionID")
        var subscriptionId: String? = null,
        @SerializedName("packageName")
        var packageName: String? = null
    ) : Receipt()

    data class AmazonStoreReceipt(
        @SerializedName("userID")
        var userId: String? = null,
        @SerializedName("receiptID")
        var receiptId: String? = null
    ) : Receipt()

    /**
     * This is the only variant with a non-null default, so a bare MockStoreReceipt() already
     * carries mock = true.
     */
    data class MockStoreReceipt(
        @SerializedName("mock")
        var mock: Boolean = true
    ) : Receipt()
}
