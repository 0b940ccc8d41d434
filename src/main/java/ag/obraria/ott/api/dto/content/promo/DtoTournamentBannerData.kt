/*
 * Carries one tournament banner's venue, schedule, status and image data; every field but the
 * integer id is nullable, so null values decode.
 */
package ag.obraria.ott.api.dto.content.promo

import kotlinx.serialization.Serializable

/**
 * Serializable uses the property names as the keys, so renaming a property changes the key it
 * reads and writes.
 */
@Serializable
data class DtoTournamentBannerData(
    val id: Int,
    val name: String?,
    val gender: String?,
    val surface: String?,
    val venueCountryName: String?,
    val venueCountryCode: String?,
    val venueCityName: String?,
    val venueTimezone: String?,
    val startDate: String?,
    val startDateTime: String?,
    val endDate: String?,
    val endDateTime: String?,
    val active: Boolean?,
    val status: String?,
    val imageMobile: String?,
    val imageDesktop: String?,
)
