/*
 * Carries a favorites update in which every property defaults to null, so callers set only the
 * fields they need.
 */
package com.valroto.android.foxkit.profile.api.client.internal.model

/**
 * At WARNING level, existing uses still compile, and the warning points them to
 * CreateFTSFavoritesDto().
 */
@Deprecated(
    message = "This will be removed in a future release",
    replaceWith = ReplaceWith("CreateFTSFavoritesDto()"),
    level = DeprecationLevel.WARNING
)
internal data class PutFTSFavoritesDto(
    val favorites: List<FTSFavoritesDto>? = null,
    val fullList: Boolean? = null,
    val domains: List<String>? = null,
    val orderUse: String? = null
)
