/*
 * Runs the lambda on a fresh ResetRequestV2 builder, then creates the request; an unset email
 * throws IllegalArgumentException.
 */
@file:JvmName("ResetRequestV2Kt")

package com.valroto.android.foxkit.profile.api.requests

private const val EMAIL_REQUIRED = "email must be set for a proper request to be formed."

inline fun resetRequestV2(
    buildRequest: ResetRequestV2.Builder.() -> Unit
) = ResetRequestV2.Builder()
    .apply { buildRequest() }
    .create()
