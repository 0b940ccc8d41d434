/*
 * Builds an AccountRegCodeJwtRequestV2 by running the lambda on a fresh Builder, then calling
 * create().
 */
@file:JvmName("AccountRegCodeJwtRequestV2Kt")

package com.valroto.android.foxkit.profile.api.requests

fun accountRegCodeJwtRequestV2(buildRequest: AccountRegCodeJwtRequestV2.Builder.() -> Unit): AccountRegCodeJwtRequestV2 =
    AccountRegCodeJwtRequestV2.Builder()
        .apply(buildRequest)
        .create()
