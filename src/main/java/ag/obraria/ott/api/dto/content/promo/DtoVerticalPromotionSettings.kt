/*
 * Vertical promotion display settings, serialized with kotlinx.serialization: three required
 * visibility flags plus optional images, link and tournament banner data.
 */
package ag.obraria.ott.api.dto.content.promo

import ag.obraria.ott.api.dto.content.DtoLink
import kotlinx.serialization.Serializable

/**
 * No property has a default, so each key must be present when decoding, even for nullable
 * properties, unless the Json configuration relaxes this.
 */
@Serializable
data class DtoVerticalPromotionSettings(
    val showTitle: Boolean,
    val showDate: Boolean,
    val showPayment: Boolean,
    val desktopImage: String?,
    val mobileImage: String?,
    val image: String?,
    val link: DtoLink?,
    val tournamentData: DtoTournamentBannerData?
)
