/*
 * Holds one tournament record for kotlinx.serialization, with nearly every field nullable.
 * Tournaments can nest through `tournaments`, and court events are grouped under string keys in
 * `courts`.
 */
package ag.obraria.ott.api.dto.tournament

import ag.obraria.ott.api.dto.content.tournament.DtoCourtEvent
import kotlinx.serialization.Serializable

/**
 * `active` is a non-nullable Boolean with no default, so decoding fails if the JSON sends null for
 * it or, by default, leaves it out.
 */
@Serializable
data class DtoTournament(
    val id: Int?,
    val name: String?,
    val type: String?,
    val gender: String?,
    val level: String?,
    val startDate: String?,
    val startDateTime: String?,
    val endDate: String?,
    val endDateTime: String?,
    val category: DtoTournamentCategory?,
    val active: Boolean,
    val status: String?,
    val image: DtoSizedImage?,
    val cat3: DtoCategory3?,
    val courts: Map<String, List<DtoCourtEvent>>?,
    val srId: String?,
    val surface: String?,
    val venueCountryName: String?,
    val venueCountryCode: String?,
    val venueCityName: String?,
    val venueTimezone: String?,
    val venueTimeOffset: String?,
    val tournaments: List<DtoTournament>?,
)
