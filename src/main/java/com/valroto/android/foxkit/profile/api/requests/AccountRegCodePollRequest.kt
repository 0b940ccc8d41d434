/*
 * Request for polling with a registration code, built through its nested Builder; create()
 * requires only a device id, while registration code, repeat interval and headers are optional.
 */
package com.valroto.android.foxkit.profile.api.requests

import java.util.HashMap

/**
 * Holds the data for polling with a registration code. A missing registration code becomes an empty string.
 */
class AccountRegCodePollRequest private constructor(builder: Builder) {

    val deviceId: String = builder.deviceId
        ?: throw IllegalArgumentException("deviceId must be set for a proper request to be formed.")
    /**
     * An unset or null code becomes an empty string, so regCode is never null.
     */
    val regCode =  builder.regCode ?: ""
    /**
     * Stays null when the builder's value is unset, and unlike the other fields it can be
     * reassigned after creation.
     */
    var recurringTaskInSeconds: Int? = builder.recurringTaskInSeconds
    val headers: HashMap<String, String> = builder.headers

    class Builder {

        internal var deviceId: String? = null
            private set
        fun setDeviceId(deviceId: String) =
            apply { this.deviceId = deviceId }

        internal var regCode: String? = null
            private set
        /**
         * Takes a nullable value, so passing null clears an earlier code.
         */
        fun setRegCode(regCode: String?) =
            apply { this.regCode = regCode }

        internal var recurringTaskInSeconds: Int? = null
            private set
        fun setRecurringTaskInSeconds(recurringTaskInSeconds: Int?) =
            apply { this.recurringTaskInSeconds = recurringTaskInSeconds }
        
        internal var headers = HashMap<String, String>()
            private set
        fun setHeaders(headers: HashMap<String, String>) =
            apply { this.headers = headers }

        fun create() = AccountRegCodePollRequest(this)
    }

    override fun toString(): String =
        "AccountRegCodePollRequest {deviceId='$deviceId', regCode='$regCode', recurringTaskInSeconds='$recurringTaskInSeconds'}"
}
