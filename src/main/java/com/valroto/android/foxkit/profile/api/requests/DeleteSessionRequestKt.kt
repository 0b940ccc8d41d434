/*
 * Runs the caller's block on a fresh DeleteSessionRequest.Builder and then calls create, so the
 * account check still applies.
 */
@file:JvmName("DeleteSessionRequestKt")

package com.valroto.android.foxkit.profile.api.requests

private const val MALFORMED_REQUEST_EXCEPTION = "Malformed request. Do not try to form a request without providing user account info."

fun deviceRegistrationRequest(buildRequest: DeleteSessionRequest.Builder.() -> Unit): DeleteSessionRequest {
    val builder =  DeleteSessionRequest.Builder()
    builder.buildRequest()
    return builder.create()
}
