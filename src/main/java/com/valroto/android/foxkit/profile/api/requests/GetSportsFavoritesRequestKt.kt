@file:JvmName("GetSportsFavoritesRequestKt")

package com.valroto.android.foxkit.profile.api.requests

/**
 * DSL wrapper: applies the block to a new Builder and returns what create() builds.
 */
fun getSportsFavoritesRequest(buildRequest: GetSportsFavoritesRequest.Builder.() -> Unit): GetSportsFavoritesRequest =
    GetSportsFavoritesRequest.Builder().apply(buildRequest).create()
