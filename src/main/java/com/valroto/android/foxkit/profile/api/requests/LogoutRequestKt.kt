/*
 * Builds a LogoutRequest by running the given block on a new Builder and then calling create().
 */
@file:JvmName("LogoutRequestKt")

package com.valroto.android.foxkit.profile.api.requests

fun logoutRequest(
    buildRequest: LogoutRequest.Builder.() -> Unit
): LogoutRequest = LogoutRequest.Builder()
    .apply(buildRequest)
    .create()
