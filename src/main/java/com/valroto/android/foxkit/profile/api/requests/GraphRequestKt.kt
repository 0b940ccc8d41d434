/*
 * Applies the block to a new GraphRequest.Builder, then calls create().
 */
@file:JvmName("GraphRequestKt")

package com.valroto.android.foxkit.profile.api.requests

fun graphRequest(buildRequest: GraphRequest.Builder.() -> Unit): GraphRequest =
    GraphRequest.Builder().apply(buildRequest).create()
