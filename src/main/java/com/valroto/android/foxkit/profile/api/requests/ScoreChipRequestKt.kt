/*
 * Configures a fresh builder with the lambda, then builds; eventUri must be set.
 */
@file:JvmName("ScoreChipRequestKt")

package com.valroto.android.foxkit.profile.api.requests

inline fun scoreChipRequest(
    block: ScoreChipRequest.Builder.() -> Unit
) = ScoreChipRequest.Builder()
    .apply { block() }
    .build()
