/*
 * Builds the request for the /login/v3 call, which needs both a device ID and a client ID. The
 * constructor reads the Builder's values and throws IllegalArgumentException when either is still
 * null, so create() fails rather than return a half-filled request. Passing null to a setter
 * counts the same as never calling it.
 */
package com.valroto.android.foxkit.profile.api.requests

class LoginRequestV3 private constructor(builder: Builder) {
    val deviceId: String = builder.deviceId
        ?: throw IllegalArgumentException("Device ID is required for /login/v3 request")
    val clientId: String = builder.clientId
        ?: throw IllegalArgumentException("Client ID is required for /login/v3 request")
    /**
     * The map passed to setHeaders is stored as it is, with no copy made.
     */
    val headers: HashMap<String, String> = builder.headers

    class Builder {
        internal var deviceId: String? = null
            private set
        internal var clientId: String? = null
            private set
        internal var headers: HashMap<String, String> = hashMapOf()
            private set

        fun setDeviceId(deviceId: String?): Builder {
            this.deviceId = deviceId
            return this
        }

        fun setClientId(clientId: String?): Builder {
            this.clientId = clientId
            return this
        }

        fun setHeaders(headers: HashMap<String, String>): Builder {
            this.headers = headers
            return this
        }

        fun create(): LoginRequestV3 = LoginRequestV3(this)
    }

    /**
     * Headers are left out of the printed form.
     */
    override fun toString(): String {
        return "LoginRequestV3 {deviceId='$deviceId', clientId='$clientId'}"
    }
 }
