/*
 * Runs the block on a new Builder and calls create(), which throws unless setProfileFlag was
 * called.
 */
@file:JvmName("ProfileFlagRequestKt")

package com.valroto.android.foxkit.profile.api.requests

fun profileFlagRequest(
    buildRequest: ProfileFlagRequest.Builder.() -> Unit
): ProfileFlagRequest = ProfileFlagRequest.Builder()
    .apply(buildRequest)
    .create()
