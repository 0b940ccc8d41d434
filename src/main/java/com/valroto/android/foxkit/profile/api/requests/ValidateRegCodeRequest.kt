package com.valroto.android.foxkit.profile.api.requests

/**
 * Message for the IllegalArgumentException thrown when create() runs without a reg code.
 */
private const val REG_CODE_REQUIRED = "reg code must be set for a proper request to be formed."

/**
 *  A Request class for validateregcode API endpoint.
 */
class ValidateRegCodeRequest private constructor(builder: Builder) {
    /**
     * Required; create() throws here when setRegCode was never called. An empty string is not
     * rejected.
     */
    val regCode: String = builder.regCode ?: throw IllegalArgumentException(REG_CODE_REQUIRED)
    /**
     * Same map object the builder holds, not a copy, so later changes made through either are seen
     * by both.
     */
    val headers: HashMap<String, String> = builder.headers

    /**
     *  A builder class for creating instances of ValidateRegCodeRequest.
     */
    class Builder {

        internal var regCode: String? = null
        /**
         * Starts empty, so headers are never null even when setHeaders is not called.
         */
        internal var headers: HashMap<String, String> = HashMap()

        /**
         * @param regCode String
         */
        fun setRegCode(regCode: String) = apply { this.regCode = regCode }

        /**
         * @param headers HashMap<String, String>
         */
        fun setHeaders(headers: HashMap<String, String>) = apply { this.headers = headers }

        /**
         * @return ValidateRegCodeRequest
         */
        @Throws(IllegalArgumentException::class)
        fun create(): ValidateRegCodeRequest = ValidateRegCodeRequest(this)
    }

    /**
     * Prints only regCode; headers are left out.
     */
    override fun toString(): String {
        return "ValidateRegCodeRequest {" +
                "regCode='" + regCode + '\'' +
                '}'
    }
}

/** DSL constructor for the API request. */
fun validateRegCodeRequest(buildRequest: ValidateRegCodeRequest.Builder.() -> Unit) =
        ValidateRegCodeRequest.Builder().apply(buildRequest).create()
