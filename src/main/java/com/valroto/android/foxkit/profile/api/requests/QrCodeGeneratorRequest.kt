/*
 * Describes a QR code generation request made of a site id, a registration code and a size.
 * create() on the Builder runs the init block, which requires siteId and regCode and throws
 * IllegalArgumentException naming the missing one. Size falls back to MIN_QR_SIZE when it is unset
 * or set to null. qrCodeGeneratorRequest wraps Builder configuration and create() in one call.
 */
package com.valroto.android.foxkit.profile.api.requests

const val MIN_QR_SIZE = 100
const val MAX_QR_SIZE = 1000
private const val SITE_ID_REQUIRED = "siteId must be set for a proper request to be formed."
private const val REG_CODE_REQUIRED = "regCode must be set for a proper request to be formed."

class QrCodeGeneratorRequest private constructor(builder: Builder) {
    val siteId: Int
    val regCode: String
    val size: Int

    override fun toString(): String {
        return "QrCodeGeneratorRequest {" +
                "siteId='$siteId'," +
                " regCode='$regCode'," +
                " size='$size'}"
    }

    class Builder {
        internal var siteId: Int? = null
        internal var regCode: String? = null
        internal var size: Int? = null
        fun setSiteId(siteId: Int) = apply {
            this.siteId = siteId
        }

        fun setSize(size: Int?) = apply {
            this.size = size
        }
        fun setRegCode(regCode: String) = apply {
            this.regCode = regCode
        }

        fun create(): QrCodeGeneratorRequest {
            return QrCodeGeneratorRequest(this)
        }
    }

    init {
        // siteId is checked first, so when both fields are missing the exception names siteId.
        siteId = builder.siteId ?: throw IllegalArgumentException(SITE_ID_REQUIRED)
        regCode = builder.regCode ?: throw IllegalArgumentException(REG_CODE_REQUIRED)
        // A null size, for example from setSize(null), yields 100. Any other value passes through
        // unchanged.
        size = builder.size ?: MIN_QR_SIZE
    }
}

fun qrCodeGeneratorRequest(buildRequest: QrCodeGeneratorRequest.Builder.() -> Unit): QrCodeGeneratorRequest {
    return QrCodeGeneratorRequest.Builder().apply(buildRequest).create()
}
