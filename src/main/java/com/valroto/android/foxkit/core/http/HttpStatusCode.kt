package com.valroto.android.foxkit.core.http

/**
 * An HTTP status code, with names for the ones the SDK checks.
 */
data class HttpStatusCode(val code: Int) {
    val isSuccessful: Boolean get() = code in 200..299

    companion object {
        val OK = HttpStatusCode(200)
        val found = HttpStatusCode(302)
        val unauthorized = HttpStatusCode(401)

        fun fromStatusCode(code: Int) = HttpStatusCode(code)
    }
}
