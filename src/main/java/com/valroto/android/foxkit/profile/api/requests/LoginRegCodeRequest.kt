/*
 * Builds a request around a required regCode and an isRegister flag, filled through the Builder or
 * the loginRegCodeRequest lambda. create() throws IllegalArgumentException when regCode is null.
 */
package com.valroto.android.foxkit.profile.api.requests

private const val REG_CODE_REQUIRED = "reg code must be set for a proper request to be formed."

class LoginRegCodeRequest private constructor(builder: Builder) {
    /**
     * Only null fails, so an empty regCode string is accepted.
     */
    val regCode: String = builder.regCode ?: throw IllegalArgumentException(REG_CODE_REQUIRED)
    /**
     * The builder keeps isRegister as a nullable Boolean, so never calling setIsRegister yields
     * false here.
     */
    val isRegister: Boolean = builder.isRegister ?: false
    /**
     * Shares the builder's map instance rather than copying it, so later changes to that map show
     * up here.
     */
    val headers: HashMap<String, String> = builder.headers

    override fun toString(): String {
        return "LoginRegCodeRequest {regCode='$regCode', isRegister='$isRegister'}"
    }

    class Builder {
        internal var regCode: String? = null
        internal var isRegister: Boolean? = null
        internal var headers = HashMap<String, String>()

        fun setRegCode(regCode: String): Builder {
            this.regCode = regCode
            return this
        }

        fun setIsRegister(isRegister: Boolean): Builder {
            this.isRegister = isRegister
            return this
        }

        fun setHeaders(headers: HashMap<String, String>): Builder {
            this.headers = headers
            return this
        }

        fun create(): LoginRegCodeRequest {
            return LoginRegCodeRequest(this)
        }
    }
}

/**
 * The lambda fills the builder with its fields, and create() runs the regCode check after the
 * lambda returns.
 */
inline fun loginRegCodeRequest(buildRequest: (LoginRegCodeRequest.Builder.() -> Unit)): LoginRegCodeRequest {
    val builder = LoginRegCodeRequest.Builder()
    builder.apply {
        buildRequest()
    }
    return builder.create()
}
