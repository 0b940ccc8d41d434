/*
 * Request for the second registration code JWT call: the Builder collects device id, registration
 * code and headers, and create() rejects a missing device id or registration code with
 * IllegalArgumentException.
 */
package com.valroto.android.foxkit.profile.api.requests

import java.util.HashMap

/**
 * Holds the device id, registration code and headers for a version 2 registration code JWT request.
 */
class AccountRegCodeJwtRequestV2 private constructor(builder: Builder) {

    /**
     * Checked in the constructor, so the exception surfaces from Builder.create(); regCode below
     * is checked the same way.
     */
    val deviceId: String = builder.deviceId
        ?: throw IllegalArgumentException("deviceId must be set for a proper request to be formed.")
    val regCode: String = builder.regCode
        ?: throw IllegalArgumentException("regCode must be set for a proper request to be formed.")
    /**
     * Empty unless setHeaders was called, in which case the caller's map object is held as is.
     */
    val headers: HashMap<String, String> = builder.headers

    class Builder {
        internal var deviceId: String? = null
            private set
        fun setDeviceId( deviceId: String ) =
            apply { this.deviceId = deviceId }

        internal var regCode: String? = null
            private set
        fun setRegCode( regCode: String ) =
            apply { this.regCode = regCode }

        internal var headers = hashMapOf<String, String>()
            private set
        fun setHeaders( headers: HashMap<String, String> ) =
            apply { this.headers = headers }

        fun create() = AccountRegCodeJwtRequestV2( this )
    }

    override fun toString(): String = "AccountRegCodeJwtRequestV2 {deviceId='$deviceId', regCode='$regCode'}"
}
