/*
 * Runs the block on a new Builder and calls create(), which throws if either ID is unset.
 */
@file:JvmName("LoginRequestV3Kt")

package com.valroto.android.foxkit.profile.api.requests

fun loginRequestV3(
    buildRequest: LoginRequestV3.Builder.() -> Unit
): LoginRequestV3 = LoginRequestV3.Builder()
    .apply(buildRequest)
    .create()
