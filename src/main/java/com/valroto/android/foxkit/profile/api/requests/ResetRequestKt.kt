/*
 * Runs the lambda on a fresh builder and creates a reset request, which throws if email stays
 * unset.
 */
@file:JvmName("ResetRequestKt")

package com.valroto.android.foxkit.profile.api.requests

private const val EMAIL_REQUIRED = "email must be set for a proper request to be formed."

inline fun resetRequest(
    buildRequest: ResetRequest.Builder.() -> Unit
) = ResetRequest.Builder()
    .apply { buildRequest() }
    .create()
