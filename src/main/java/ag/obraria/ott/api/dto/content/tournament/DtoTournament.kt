package ag.obraria.ott.api.dto.content.tournament

import ag.obraria.ott.api.domain.content.OttTournamentContent
import ag.obraria.ott.api.dto.content.DtoContent
import ag.obraria.ott.api.dto.toDomain.toDomain
import ag.obraria.ott.api.dto.tournament.DtoCategory3
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name "tournament" is the discriminator that picks this subclass when a DtoContent is
 * decoded polymorphically.
 */
@Serializable
@SerialName("tournament")
public data class DtoTournament(
    val id: Int?,
    val name: String?,
    val startTime: String?,
    val courts: Map<String, List<DtoCourtEvent>>?,
    val cat3: DtoCategory3?,
) : DtoContent() {

    /**
     * Missing fields become 0, empty strings or an empty list. image stays null unless cat3 has
     * at least one image.
     */
    override fun toDomain(language: String): OttTournamentContent {
        // Only courts receives the language; for image, whichever cat3 image is listed first wins.
        return OttTournamentContent(
            id = id ?: 0,
            name = name ?: "",
            startTime = startTime ?: "",
            courts = courts?.toDomain(language) ?: listOf(),
            image = cat3?.images?.firstOrNull()?.url,
        )
    }
}
