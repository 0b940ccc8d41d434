/*
 * Runs the block on a new ExchangeTokenV3Request.Builder, so clientId and refreshToken must be
 * assigned inside it.
 */
@file:JvmName("ExchangeTokenV3RequestKt")

package com.valroto.android.foxkit.profile.api.requests

fun exchangeTokenV3Request(buildRequest: ExchangeTokenV3Request.Builder.() -> Unit): ExchangeTokenV3Request {
    val builder = ExchangeTokenV3Request.Builder()
    builder.buildRequest()
    return builder.create()
}
