/*
 * Immutable display settings for a horizontal promotion module, with an optional link and one
 * image per screen size.
 */
package ag.obraria.ott.api.domain.module.promotion

import ag.obraria.ott.api.domain.content.OttLink

data class OttHorizontalPromotionSettings(
    val showBanner: String,
    val showContentLaneTitle: Boolean,
    val showGradientOverlay: Boolean,
    val link: OttLink?,
    val imageMobile: String,
    val imageDesktop: String,
    val imageBigScreen: String,
)
