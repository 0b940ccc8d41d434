/*
 * Runs the caller's block on a new EmailStatusRequest.Builder; create then throws if the block
 * never set an email.
 */
@file:JvmName("EmailStatusRequestKt")

package com.valroto.android.foxkit.profile.api.requests

private const val EMAIL_REQUIRED = "email must be set for a proper request to be formed."

fun emailStatusRequest(buildRequest: EmailStatusRequest.Builder.() -> Unit): EmailStatusRequest {
    val builder = EmailStatusRequest.Builder()
    builder.buildRequest()
    return builder.create()
}
