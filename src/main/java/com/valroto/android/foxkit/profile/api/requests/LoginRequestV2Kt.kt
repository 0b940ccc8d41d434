/*
 * Runs the given block on a new Builder, then builds the LoginRequestV2 from it.
 */
@file:JvmName("LoginRequestV2Kt")

package com.valroto.android.foxkit.profile.api.requests

fun loginRequestV2(
    buildRequest: LoginRequestV2.Builder.() -> Unit
): LoginRequestV2 = LoginRequestV2.Builder()
    .apply(buildRequest)
    .create()
