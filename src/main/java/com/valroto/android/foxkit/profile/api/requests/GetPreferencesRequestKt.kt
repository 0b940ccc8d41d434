/*
 * DSL entry point: runs the given block on a fresh Builder, then calls create(), so a missing base
 * URL throws there.
 */
@file:JvmName("GetPreferencesRequestKt")

package com.valroto.android.foxkit.profile.api.requests

private const val BASE_URL_REQUIRED = "base url must be set for a proper request to be formed."

fun getPreferencesRequest(buildRequest: GetPreferencesRequest.Builder.() -> Unit): GetPreferencesRequest =
    GetPreferencesRequest.Builder().apply(buildRequest).create()
