/*
 * Builds a register request from a lambda run against a fresh builder.
 */
@file:JvmName("RegisterRequestV2Kt")

package com.valroto.android.foxkit.profile.api.requests

private const val EMAIL_REQUIRED = "email must be set for a proper request to be formed."
private const val PASSWORD_REQUIRED = "password must be set for a proper request to be formed."

/**
 * create() throws IllegalArgumentException when the lambda leaves email or password unset.
 */
inline fun registerRequestV2(
    buildRequest: RegisterRequestV2.Builder.() -> Unit
) = RegisterRequestV2.Builder()
    .apply { buildRequest() }
    .create()
