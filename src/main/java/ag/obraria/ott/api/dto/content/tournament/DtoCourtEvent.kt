/*
 * Serializable pairing of a court with an event, where either side may be null.
 */
package ag.obraria.ott.api.dto.content.tournament

import ag.obraria.ott.api.dto.event.DtoEvent
import kotlinx.serialization.Serializable

@Serializable
data class DtoCourtEvent(
    val court: DtoCourt?,
    val event: DtoEvent?
)
