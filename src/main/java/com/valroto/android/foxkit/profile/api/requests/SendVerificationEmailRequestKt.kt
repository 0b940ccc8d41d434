/*
 * Runs the lambda on a fresh builder and creates the request; no field is required.
 */
@file:JvmName("SendVerificationEmailRequestKt")

package com.valroto.android.foxkit.profile.api.requests

inline fun sendVerificationEmailRequest(
    buildRequest: SendVerificationEmailRequest.Builder.() -> Unit
) = SendVerificationEmailRequest.Builder()
    .apply { buildRequest() }
    .create()
