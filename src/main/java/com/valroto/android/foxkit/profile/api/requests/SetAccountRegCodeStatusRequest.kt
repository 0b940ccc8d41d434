/*
 * Builds a request carrying a registration code plus optional state, login type and two screen
 * version strings. Callers chain Builder setters or use the top-level DSL function, and create()
 * passes the builder to the private constructor, which reads each field once. Construction throws
 * IllegalArgumentException when regCode was never set, and all other strings fall back to empty.
 */
package com.valroto.android.foxkit.profile.api.requests

import java.util.HashMap

private const val REG_CODE_REQUIRED = "regCode must be " +
    "set for a proper request to be formed."

class SetAccountRegCodeStatusRequest private constructor(builder: Builder) {
    /**
     * Because this is checked at construction, a Builder without setRegCode throws from create()
     * instead of yielding a partial request.
     */
    val regCode: String = builder.regCode ?: throw IllegalArgumentException(
        REG_CODE_REQUIRED)
    val state: String = builder.state ?: ""
    val loginType: String = builder.loginType ?: ""
    val firstScreenVersion: String = builder.firstScreenVersion ?: ""
    val secondScreenVersion: String = builder.secondScreenVersion ?: ""
    /**
     * This is the builder's map instance, not a copy, so mutating that map after create() also
     * changes this request's headers.
     */
    val headers: HashMap<String, String> = builder.headers

    class Builder {
        internal var regCode: String? = null
        internal var state: String? = null
        internal var loginType: String? = null
        internal var firstScreenVersion: String? = null
        internal var secondScreenVersion: String? = null
        internal var headers = HashMap<String, String>()

        fun setRegCode(regCode: String): Builder = apply { this.regCode = regCode }
        fun setState(state: String): Builder = apply { this.state = state }
        fun setLoginType(loginType: String): Builder = apply { this.loginType = loginType }
        fun setFirstScreenVersion(firstScreenVersion: String) = apply { this.firstScreenVersion = firstScreenVersion }
        fun setSecondScreenVersion(secondScreenVersion: String) = apply { this.secondScreenVersion = secondScreenVersion }
        fun setHeaders(headers: HashMap<String, String>): Builder = apply { this.headers = headers }

        fun create() = SetAccountRegCodeStatusRequest(this)
    }

    /**
     * Headers are left out of the text.
     */
    override fun toString(): String {
        return "SetAccountRegCodeStatusRequest {" +
            "regCode='$regCode', " +
            "state='$state', " +
            "loginType='$loginType', " +
            "firstScreenVersion='$firstScreenVersion', " +
            "secondScreenVersion='$secondScreenVersion'" +
        "}"
    }
}

/**
 * Runs the lambda with a fresh Builder as its receiver, e.g. setAccountRegCodeStatusRequest {
 * setRegCode(code) }, and then creates the request, so an unset regCode throws here.
 */
fun setAccountRegCodeStatusRequest(buildRequest: SetAccountRegCodeStatusRequest.Builder.() -> Unit):
    SetAccountRegCodeStatusRequest {
    val builder = SetAccountRegCodeStatusRequest.Builder()
    buildRequest(builder)
    return builder.create()
}
