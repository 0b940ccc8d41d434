/*
 * Runs the caller's block on a new ExchangeTokenRequest.Builder and returns the created request.
 */
@file:JvmName("ExchangeTokenRequestKt")

package com.valroto.android.foxkit.profile.api.requests

fun exchangeTokenRequest(buildRequest: ExchangeTokenRequest.Builder.() -> Unit): ExchangeTokenRequest {
    val builder =  ExchangeTokenRequest.Builder()
    builder.buildRequest()
    return builder.create()
}
