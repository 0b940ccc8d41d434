/*
 * Immutable request built only through its nested Builder: setters record values and chain, and
 * create() runs the constructor, which rejects a missing device id or registration code.
 */
package com.valroto.android.foxkit.profile.api.requests

import java.util.HashMap

/**
 * Holds the device id, registration code and headers for a registration code JWT request.
 */
class AccountRegCodeJwtRequest private constructor(builder: Builder) {

    /**
     * Throws IllegalArgumentException from create() when setDeviceId was never called; the same
     * holds for regCode below.
     */
    val deviceId: String = builder.deviceId
        ?: throw IllegalArgumentException("deviceId must be set for a proper request to be formed.")
    val regCode: String = builder.regCode
        ?: throw IllegalArgumentException("regCode must be set for a proper request to be formed.")
    /**
     * Defaults to an empty map; setHeaders stores the caller's map object itself, so later changes
     * to it show here.
     */
    val headers: HashMap<String, String> = builder.headers

    class Builder {

        internal var deviceId: String? = null
            private set
        fun setDeviceId(deviceId: String) =
            apply { this.deviceId = deviceId }

        internal var regCode: String? = null
            private set
        fun setRegCode(regCode: String) =
            apply { this.regCode = regCode }

        internal var headers = HashMap<String, String>()
            private set
        fun setHeaders(headers: HashMap<String, String>) =
            apply { this.headers = headers }

            fun create() = AccountRegCodeJwtRequest( this ) 
    }

    /**
     * Headers are left out of the text.
     */
    override fun toString(): String = "AccountRegCodeJwtRequest {deviceId='$deviceId', regCode='$regCode'}"
}
