/*
 * Runs the caller's block on a new FavoritesRequest.Builder; create still throws if the block sets
 * both a favorites list and a type or id.
 */
@file:JvmName("FavoritesRequestKt")

package com.valroto.android.foxkit.profile.api.requests

private const val MALFORMED_REQUEST_EXCEPTION = "Malformed request. Do not try to form a request while setting favoriteId/favoriteType and also adding a list of favorites."

fun favoritesRequest(buildRequest: FavoritesRequest.Builder.() -> Unit): FavoritesRequest {
    val builder = FavoritesRequest.Builder()
    builder.buildRequest()
    return builder.create()
}
