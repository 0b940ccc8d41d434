/*
 * Builds an AccountRegCodeStatusRequest from a Builder that holds a device id, a registration
 * code, an optional interval in seconds and headers. The private constructor reads the Builder
 * through internal getters and throws IllegalArgumentException if either required string is
 * missing. accountRegCodeStatusRequest applies a configuration lambda to a new Builder and calls
 * create().
 */
package com.valroto.android.foxkit.profile.api.requests

private const val DEVICE_ID_REQUIRED = "deviceId must be set for a proper request to be formed."
private const val REG_CODE_REQUIRED = "regCode must be set for a proper request to be formed."

class AccountRegCodeStatusRequest private constructor(builder: Builder) {

    val deviceId: String = builder.deviceId ?: throw IllegalArgumentException(DEVICE_ID_REQUIRED)
    /**
     * Checks run in declaration order, so when both deviceId and regCode are missing, the deviceId
     * message is the one thrown.
     */
    val regCode: String = builder.regCode ?: throw IllegalArgumentException(REG_CODE_REQUIRED)
    /**
     * Declared var, so callers can change the interval after creation; null means none was given.
     */
    var recurringTaskInSeconds: Int? = builder.recurringTaskInSeconds
    /**
     * Holds the Builder's HashMap instance, not a copy.
     */
    val headers: HashMap<String, String> = builder.headers

    override fun toString() = "AccountRegCodeStatusRequest {" +
            "deviceId='$deviceId', " +
            "regCode='$regCode', " +
            "recurringTaskInSeconds='$recurringTaskInSeconds'" +
            "}"

    class Builder {
        private var _deviceId: String? = null
        private var _regCode: String? = null
        private var _recurringTaskInSeconds: Int? = null
        private var _headers: HashMap<String, String> = HashMap()

        internal val deviceId get() = _deviceId
        internal val regCode get() = _regCode
        internal val recurringTaskInSeconds get() = _recurringTaskInSeconds
        internal val headers get() = _headers

        fun setDeviceId(deviceId: String) = apply { _deviceId = deviceId }
        fun setRegCode(regCode: String) = apply { _regCode = regCode }
        /**
         * Unlike the other setters, this one accepts null, which clears a value set earlier.
         */
        fun setRecurringTaskInSeconds(recurringTaskInSeconds: Int?) =
            apply { _recurringTaskInSeconds = recurringTaskInSeconds }

        fun setHeaders(headers: HashMap<String, String>) = apply { _headers = headers }

        /**
         * Each call makes a new request from the current Builder state.
         */
        fun create() = AccountRegCodeStatusRequest(this)
    }
}

fun accountRegCodeStatusRequest(buildRequest: AccountRegCodeStatusRequest.Builder.() -> Unit): AccountRegCodeStatusRequest {
    val builder = AccountRegCodeStatusRequest.Builder()
    builder.buildRequest()
    return builder.create()
}
