/*
 * Builds an immutable login request from mvpd, mvpdHash, idfv and deviceId, plus optional receipts
 * and headers. Callers fill the Builder through chained setters or the loginMvpdRequest lambda,
 * and create() passes it to the private constructor. The constructor reads each field once and
 * throws IllegalArgumentException for the first required value left null.
 */
package com.valroto.android.foxkit.profile.api.requests

import com.valroto.android.foxkit.profile.api.model.Receipt

private const val MVPD_REQUIRED = "mvpd must be set for a proper request to be formed."
private const val MVPD_HASH_REQUIRED = "mvpdHash must be set for a proper request to be formed."
private const val IDFV_REQUIRED = "idfv must be set for a proper request to be formed."
private const val DEVICE_ID_REQUIRED = "deviceId must be set for a proper request to be formed."

class LoginMvpdRequest private constructor(builder: Builder) {
    /**
     * Checks run in declaration order, so with nothing set the error names mvpd. Only null is
     * rejected, and an empty string passes.
     */
    val mvpd: String = builder.mvpd ?: throw IllegalArgumentException(MVPD_REQUIRED)
    val mvpdHash: String = builder.mvpdHash ?: throw IllegalArgumentException(MVPD_HASH_REQUIRED)
    val idfv: String = builder.idfv ?: throw IllegalArgumentException(IDFV_REQUIRED)
    val deviceId: String = builder.deviceId ?: throw IllegalArgumentException(DEVICE_ID_REQUIRED)
    /**
     * Defaults to an empty list when setReceipts is never called, and the list instance is taken
     * from the builder as is.
     */
    val receipts: List<Receipt> = builder.receipts
    val headers: HashMap<String, String> = builder.headers

    /**
     * Unlike LinkAccountRequest and LoginRequest, no field is masked here, and receipts appear
     * through their own toString.
     */
    override fun toString(): String {
        return "LoginMvpdRequest {mvpd='$mvpd', mvpdHash='$mvpdHash', idfv='$idfv', deviceId='$deviceId', receipts='$receipts'}"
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

        fun create(): LoginMvpdRequest {
            return LoginMvpdRequest(this)
        }
    }
}

/**
 * Runs the caller's lambda with the Builder as receiver, then validates through create(), so a
 * missing required field throws from this call.
 */
inline fun loginMvpdRequest(buildRequest: (LoginMvpdRequest.Builder.() -> Unit)): LoginMvpdRequest {
    val builder = LoginMvpdRequest.Builder()
    builder.apply {
        buildRequest()
    }
    return builder.create()
}
