/*
 * Converts tournament DTOs into domain objects, replacing missing text with empty strings and
 * missing or non-positive ids, as judged by positiveOrNull, with -1. The tournament mapper
 * recurses into child tournaments with the same arguments and hands off to the image, category,
 * court, surface and venue helpers below. domainUrl only feeds image values, while language only
 * reaches court events and child tournaments.
 */
package ag.obraria.ott.api.dto.toDomain

import ag.obraria.ott.api.domain.tournament.OttCourt
import ag.obraria.ott.api.domain.tournament.OttSizedImage
import ag.obraria.ott.api.domain.tournament.OttTournament
import ag.obraria.ott.api.domain.tournament.OttTournamentCategory
import ag.obraria.ott.api.dto.content.tournament.DtoCourtEvent
import ag.obraria.ott.api.dto.tournament.DtoSizedImage
import ag.obraria.ott.api.dto.tournament.DtoTournament
import ag.obraria.ott.api.dto.tournament.DtoTournamentCategory

fun DtoTournament.toDomain(domainUrl: String, language: String): OttTournament = OttTournament(
    id = id?.positiveOrNull() ?: -1,
    name = name.orEmpty(),
    status = status.orEmpty(),
    startDate = startDateTime,
    endDate = endDateTime,
    timezone = venueTimezone,
    surface = mapSurface(surface.orEmpty()),
    venue = mapVenue(venueCityName, venueCountryName),
    tournaments = tournaments?.map { it.toDomain(domainUrl, language) }.orEmpty(),
    category = category?.toDomain(),
    logo = this.image?.toDomain(domainUrl),
    image = this.getImage(domainUrl),
    courts = this.courts?.toDomain(language).orEmpty()
)

/**
 * Picks one image URL in a fixed priority order and returns null when no step yields one.
 */
fun DtoTournament.getImage(domainUrl: String): String? {
    // 1. Try fixed images first
    val fixedImage = this.cat3?.fixedImages?.firstOrNull()
        ?.let { img ->
            val with = img.preview
                ?: img.manipulations?.firstOrNull { it == "original" }
                ?: img.manipulations?.firstOrNull()
            // A fixed image only counts when it has a preview or some manipulation: preview wins,
            // then "original", then the first manipulation, so with no preview,
            // ["thumb","original"] selects "original".
            with?.let { img.toDomain(domainUrl).with(it) }
        }
    if (fixedImage != null) return fixedImage

    // 2. Try cat3 images
    val cat3 = this.cat3?.images?.firstOrNull()?.url
    // Unlike step 3, a blank URL here is still returned and ends the search.
    if (cat3 != null) return cat3

    // 3. Fall back to the first non-blank cat3 image URL of the child tournaments
    fun DtoTournament.findImageUrl(): String? {
        val cat3Url = this.cat3?.images?.firstOrNull()?.url
        if (!cat3Url.isNullOrBlank()) return cat3Url
        return null
    }

    // Only direct children are searched, and only their cat3 images, not their fixed images or
    // their own children.
    return this.tournaments?.firstNotNullOfOrNull { it.findImageUrl() }
}


fun DtoSizedImage.toDomain(domainUrl: String): OttSizedImage = OttSizedImage(
    id = id?.positiveOrNull() ?: -1,
    path = path.orEmpty(),
    default = preview,
    resolutions = manipulations.orEmpty(),
    baseUrl = "https://$domainUrl/image"
)

fun DtoTournamentCategory.toDomain(): OttTournamentCategory = OttTournamentCategory(
    id = id,
    name = name.orEmpty(),
    group = group
)


/**
 * Each map entry becomes one court, and its id, name and logo come from the court of the first
 * event. An empty list or a missing court gives id 0 and uses the map key as the name. Entries
 * whose event is null are dropped.
 */
fun Map<String, List<DtoCourtEvent>>.toDomain(language: String): List<OttCourt> {

    return entries.map {  (key, value) ->
        OttCourt(
            id = value.firstOrNull()?.court?.id ?: 0L,
            name = value.firstOrNull()?.court?.displayName ?: key,
            events = value.mapNotNull { courtEvent -> courtEvent.event?.toDomain(language) },
            logo = value.firstOrNull()?.court?.logo?.url
        )
    }
}

/**
 * Unknown values pass through unchanged, so an empty surface stays empty.
 */
fun mapSurface(surface: String): String = when (surface) {
    "red_clay" -> "Red Clay"
    "green_clay" -> "Green Clay"
    "grass" -> "Grass"
    "hardcourt_indoor" -> "Hardcourt (indoor)"
    "hardcourt_outdoor" -> "Hardcourt (outdoor)"
    "red_clay_indoor" -> "Red clay (indoor)"
    else -> surface
}

/**
 * Null or blank parts are dropped, so ("Paris", "") gives "Paris" and two nulls give an empty
 * string.
 */
fun mapVenue(venueCityName: String?, venueCountryName: String?): String =
    listOfNotNull(venueCityName, venueCountryName)
        .filter { it.isNotBlank() }
        .joinToString(", ")
