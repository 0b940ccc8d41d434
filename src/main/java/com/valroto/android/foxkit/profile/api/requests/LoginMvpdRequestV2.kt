/*
 * Builds the same shape of mvpd login request as LoginMvpdRequest, but only mvpd and mvpdHash are
 * required, and idfv and deviceId fall back to empty strings. Values are set on the Builder,
 * directly or through loginMvpdRequestV2, and create() hands the builder to the private
 * constructor. The constructor throws IllegalArgumentException for a null required field.
 */
package com.valroto.android.foxkit.profile.api.requests

import com.valroto.android.foxkit.profile.api.model.Receipt

private const val MVPD_REQUIRED = "mvpd must be set for a proper request to be formed."
private const val MVPD_HASH_REQUIRED = "mvpdHash must be set for a proper request to be formed."

class LoginMvpdRequestV2 private constructor(builder: Builder) {
    /**
     * mvpd is checked first, so a builder with neither mvpd nor mvpdHash reports MVPD_REQUIRED.
     */
    val mvpd: String = builder.mvpd ?: throw IllegalArgumentException(MVPD_REQUIRED)
    val mvpdHash: String = builder.mvpdHash ?: throw IllegalArgumentException(
        MVPD_HASH_REQUIRED
    )
    /**
     * An unset idfv becomes "", so the request cannot tell an unset value from one set to an empty
     * string.
     */
    val idfv: String = builder.idfv ?: ""
    val deviceId: String = builder.deviceId ?: ""
    val receipts: List<Receipt> = builder.receipts
    val headers: HashMap<String, String> = builder.headers

    /**
     * No field is masked, and an unset idfv prints as idfv=''.
     */
    override fun toString(): String {
        return "LoginMvpdRequestV2 {mvpd='$mvpd', mvpdHash='$mvpdHash', idfv='$idfv', deviceId='$deviceId', receipts='$receipts'}"
    }

    open class Builder {
        internal var mvpd: String? = null
        internal var mvpdHash: String? = null
        internal var idfv: String? = null
        internal var deviceId: String? = null
        internal var receipts: List<Receipt> = emptyList()
        internal var headers: HashMap<String, String> = HashMap()

        fun setMvpd(mvpd: String): Builder {
            this.mvpd = mvpd
            return this
        }

        fun setMvpdHash(mvpdHash: String): Builder {
            this.mvpdHash = mvpdHash
            return this
        }

        fun setIdfv(idfv: String): Builder {
            this.idfv = idfv
            return this
        }

        fun setDeviceId(deviceId: String): Builder {
            this.deviceId = deviceId
            return this
        }

        fun setReceipts(receipts: List<Receipt>): Builder {
            this.receipts = receipts
            return this
        }

        fun setHeaders(headers: HashMap<String, String>): Builder {
            this.headers = headers
            return this
        }

        fun create(): LoginMvpdRequestV2 {
            return LoginMvpdRequestV2(this)
        }
    }
}

/**
 * The lambda only fills the builder, and validation happens in create() once the lambda returns.
 */
inline fun loginMvpdRequestV2(buildRequest: (LoginMvpdRequestV2.Builder.() -> Unit)): LoginMvpdRequestV2 {
    val builder =
        LoginMvpdRequestV2.Builder()
    builder.apply {
        buildRequest()
    }
    return builder.create()
}
