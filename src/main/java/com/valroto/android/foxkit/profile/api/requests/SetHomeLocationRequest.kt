/*
 * Holds a home ZIP code and optional headers. The DSL function fills a Builder's public fields,
 * and build() constructs the request, throwing IllegalArgumentException if homeZipCode is still
 * null.
 */
package com.valroto.android.foxkit.profile.api.requests

private const val HOME_ZIP_CODE_REQUIRED = "homeZipCode must be " +
    "set for a proper request to be formed."

class SetHomeLocationRequest(builder: Builder) {
    private val builder = builder

    val homeZipCode: String = builder.homeZipCode ?: throw IllegalArgumentException(
        HOME_ZIP_CODE_REQUIRED)
    /**
     * Stays null when never assigned, with no empty-map default.
     */
    val headers: Map<String, String>? = builder.headers

    class Builder {
        var homeZipCode: String? = null
        var headers: Map<String, String>? = null

        fun build() = SetHomeLocationRequest(this)
    }
}

fun setHomeLocationRequest(buildRequest: SetHomeLocationRequest.Builder.() -> Unit):
    SetHomeLocationRequest {
        val builder = SetHomeLocationRequest.Builder()
        buildRequest(builder)
        return builder.build()
}
