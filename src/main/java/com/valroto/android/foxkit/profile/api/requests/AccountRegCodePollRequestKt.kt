/*
 * Builds an AccountRegCodePollRequest by calling the lambda with a fresh Builder as receiver, then
 * create().
 */
@file:JvmName("AccountRegCodePollRequestKt")

package com.valroto.android.foxkit.profile.api.requests

fun accountRegCodePollRequest(buildRequest: AccountRegCodePollRequest.Builder.() -> Unit): AccountRegCodePollRequest =
    with( AccountRegCodePollRequest.Builder() ) {
        buildRequest( this )
        create()
        }
