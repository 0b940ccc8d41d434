/*
 * Builds an AccountRegCodeJwtRequest by running the lambda on a fresh Builder, then calling
 * create().
 */
@file:JvmName("AccountRegCodeJwtRequestKt")

package com.valroto.android.foxkit.profile.api.requests

fun accountRegCodeJwtRequest(buildRequest: AccountRegCodeJwtRequest.Builder.() -> Unit): AccountRegCodeJwtRequest =
    AccountRegCodeJwtRequest.Builder()
        .apply(buildRequest)
        .create()
