/*
 * Serializable personalization record holding string-keyed questions alongside a list of answer
 * entries.
 */
package ag.obraria.ott.api.dto.personalization

import kotlinx.serialization.Serializable

@Serializable
data class DtoPersonalization(
    val id: Int,
    val questions: Map<String, String>,
    val answers: List<DtoPersonalizationAnswer>
)
