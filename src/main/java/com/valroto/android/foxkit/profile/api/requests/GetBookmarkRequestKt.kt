/*
 * Runs the caller's block on a new GetBookmarkRequest.Builder; create throws unless the block
 * called setProfileId.
 */
@file:JvmName("GetBookmarkRequestKt")

package com.valroto.android.foxkit.profile.api.requests

private const val PROFILE_ID_REQUIRED = "profileId must be set for a proper request to be formed."

fun getBookmarkRequest(buildRequest: GetBookmarkRequest.Builder.() -> Unit): GetBookmarkRequest {
    val builder = GetBookmarkRequest.Builder()
    builder.buildRequest()
    return builder.create()
}
