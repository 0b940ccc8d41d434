/*
 * Converts a serialized tournament promotion element into an OttTournamentBanner, taking most
 * fields from the tournament data nested in its settings. Missing text becomes an empty string,
 * and images fall back to the settings' own images; an id that positiveOrNull rejects drops the
 * element.
 */
package ag.obraria.ott.api.dto.content.tournament

import ag.obraria.ott.api.domain.content.OttTournamentBanner
import ag.obraria.ott.api.dto.content.DtoContent
import ag.obraria.ott.api.dto.content.promo.DtoPromoTranslation
import ag.obraria.ott.api.dto.content.promo.DtoVerticalPromotionSettings
import ag.obraria.ott.api.dto.positiveOrNull
import ag.obraria.ott.api.dto.toDomain.mapSurface
import ag.obraria.ott.api.dto.toDomain.mapVenue
import ag.obraria.ott.api.dto.toDomain.toDomain
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name is the discriminator value that decodes into this class.
 */
@Serializable
@SerialName("tournament-promotion-element")
internal data class DtoTournamentBanner(
    val id: Int?,
    val name: String?,
    val translations: Map<String, DtoPromoTranslation>?,
    val settings: DtoVerticalPromotionSettings?,
) : DtoContent() {
    override fun toDomain(language: String): OttTournamentBanner? {
        val id = id?.positiveOrNull() ?: return null
        // For example, settings without tournamentData give an empty name and status, null dates
        // and timezone, and the settings' own images and link.
        val td = settings?.tournamentData
        return OttTournamentBanner(
            id = id,
            name = td?.name ?: "",
            mobileImage = td?.imageMobile ?: settings?.mobileImage,
            desktopImage = td?.imageDesktop ?: settings?.desktopImage,
            startDate = td?.startDateTime,
            endDate = td?.endDateTime,
            timezone = td?.venueTimezone,
            status = td?.status ?: "",
            venue = mapVenue(td?.venueCityName, td?.venueCountryName),
            surface = mapSurface(td?.surface ?: ""),
            link = settings?.link?.toDomain(),
        )
    }
}
