/*
 * Runs the block on a new Builder and calls create(), which throws IllegalArgumentException if no
 * refresh token was set.
 */
@file:JvmName("LogoutRequestV2Kt")

package com.valroto.android.foxkit.profile.api.requests

private const val REFRESH_TOKEN_REQUIRED: String = "refreshToken must be set for a proper request to be formed."

fun logoutRequestV2(
    buildRequest: LogoutRequestV2.Builder.() -> Unit
): LogoutRequestV2 = LogoutRequestV2.Builder()
    .apply(buildRequest)
    .create()
